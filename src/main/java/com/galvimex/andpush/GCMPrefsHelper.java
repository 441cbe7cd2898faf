package com.galvimex.andpush;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's push registration id, and the app version it was given for.
 */
public class GCMPrefsHelper {

    private static final String PREFS = "GCMPrefs";
    private static final String REGISTRATION_ID = "registration_id";
    private static final String REGISTRATION_VERSION = "registration_version";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * "" until the device registered.
     */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString(REGISTRATION_ID, "");
    }

    public static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString(REGISTRATION_ID, registrationId).commit();
    }

    public static void setRegistrationIdVersion(Context context, int version) {
        prefs(context).edit().putInt(REGISTRATION_VERSION, version).commit();
    }
}
