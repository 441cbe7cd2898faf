/*
 * Custom permission names kept as string constants, nested under the permission class.
 */
package com.galvimex.andpsghand;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.galvimex.andpsghand.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "com.galvimex.andpsghand.MAPS_RECEIVE";
  }
}
