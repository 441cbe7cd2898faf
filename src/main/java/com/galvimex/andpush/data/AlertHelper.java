/*
 * Returns a random UUID for the device, created on the first call and stored in private
 * preferences so that later calls give the same string.
 */
package com.galvimex.andpush.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's own id for the alerts servers: made once, then kept.
 */
public class AlertHelper {

    private static final String PREFS = "GCMPrefs";
    private static final String UUID_KEY = "device_uuid";

    /**
     * Synchronized so that concurrent first calls cannot each make and store a different id.
     */
    public static synchronized String getUUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(UUID_KEY, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(UUID_KEY, uuid).commit();
        }
        return uuid;
    }
}
