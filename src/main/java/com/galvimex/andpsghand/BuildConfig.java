package com.galvimex.andpsghand;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.galvimex.andpsghand";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "appaloosa";
  public final static int VERSION_CODE = 82;
  public final static String VERSION_NAME = "2.1.1";
}
