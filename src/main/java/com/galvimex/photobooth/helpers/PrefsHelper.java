/*
 * Saves and reads back the last image path in the app-private shared preferences file named PREFS.
 * setLastImagePath writes the path under a private key, and getLastImage reads that key, returning
 * null until a path has been saved. The other public constants only name keys and are not read or
 * written here.
 */
package com.galvimex.photobooth.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static final String PREFS = "PREFS";
    public static final String FAV_DIALOG = "FAV_DIALOG";
    public static final String FAV_DIALOG_BIS = "FAV_DIALOG_BIS";
    public static final String SKIPPER_ID = "SKIPPER_ID";
    private static final String IMAGE = "image";

    public static void setLastImagePath(final Context context, final String image) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IMAGE, image);
        // commit writes synchronously, so a getLastImage call made right after this one returns
        // the new path.
        editor.commit();
    }

    public static String getLastImage(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(IMAGE, null);
    }
}
