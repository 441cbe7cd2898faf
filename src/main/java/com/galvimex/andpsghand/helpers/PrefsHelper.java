/*
 * Stores app settings in the private "PREFS" file: a favourite skipper id that defaults to -1 and
 * a FotoFan counter that defaults to 0. It also exposes the platform's ANDROID_ID as a device
 * identifier.
 */
package com.galvimex.andpsghand.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class PrefsHelper {

    public static final String PREFS = "PREFS";
    public static final String SKIPPER_ID = "SKIPPER_ID";
    public static final String FAV_DIALOG = "FAV_DIALOG";
    public static final String FAV_DIALOG_BIS = "FAV_DIALOG_BIS";
    public static final String FOTOFAN = "FOTOFAN_NUMBER";

    public static String getUUID(Context context) {
        // Returns the Settings.Secure ANDROID_ID string for this device as the platform gives it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setFavoriteSkipperId(Context context, long favoriteSkipperId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(SKIPPER_ID, favoriteSkipperId);
        // commit writes synchronously, so the value is on disk when the method returns, unlike the
        // apply in InstagramPrefsHelper.
        editor.commit();
    }

    public static long getFavoriteSkipperId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // -1 means no favourite was saved, so a stored -1 cannot be told apart from an unset
        // value.
        return preferences.getLong(SKIPPER_ID, -1);
    }

    /**
     * Reads the current count and writes it plus one: with nothing stored it writes 1, and with 3
     * stored it writes 4.
     */
    public static void incrementFotofan(Context context) {
        int oldValue = getFotofanNumber(context);
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(FOTOFAN, (oldValue + 1));
        editor.commit();
    }

    private static int getFotofanNumber(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return preferences.getInt(FOTOFAN, 0);
    }
}
