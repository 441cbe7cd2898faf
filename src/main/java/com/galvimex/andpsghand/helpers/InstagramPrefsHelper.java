/*
 * Keeps the Instagram OAuth token under a single key in the default shared preferences; reading it
 * before any save gives an empty string.
 */
package com.galvimex.andpsghand.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class InstagramPrefsHelper {
    private static final String INSTAGRAM_TOKEN = "instagramToken";

    public static String getOauthToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getString(INSTAGRAM_TOKEN, "");
    }

    public static void setOauthToken(Context context, String token) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(INSTAGRAM_TOKEN, token);
        // apply writes to disk in the background, but getOauthToken sees the new value straight
        // away.
        editor.apply();
    }
}
