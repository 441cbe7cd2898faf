/*
 * Holds a single compile-time switch, DISABLE_ADS, fixed at true.
 */
package com.galvimex.andpsghand;

public class AppSettings {
    public final static boolean DISABLE_ADS = true;
}
