/*
 * Reads the last image value saved in the app's private PREFS preference file. It returns null
 * when nothing has been stored under the image key.
 */
package com.galvimex.andpsghand.fotofan;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

   private static final String IMAGE = "image";
   public static final String SKIPPER_ID = "SKIPPER_ID";
   public static final String PREFS = "PREFS";

   public static String getLastImage(Context context) {
      SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
      return prefs.getString(IMAGE, null);
   }
}
