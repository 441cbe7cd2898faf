package com.galvimex.andpush.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The teams whose alerts the device is registered for, each with its kinds of alert (card,
 * composition, time, goal).
 */
public class CacheHelper {

    private static final String PREFS = "TeamAlerts";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveTeamAlert(Context context, long teamId, boolean card, boolean composition, boolean time,
            boolean goal) {
        prefs(context).edit().putString(String.valueOf(teamId),
                (card ? "1" : "0") + (composition ? "1" : "0") + (time ? "1" : "0") + (goal ? "1" : "0")).commit();
    }

    public static void removeTeamAlert(Context context, long teamId) {
        prefs(context).edit().remove(String.valueOf(teamId)).commit();
    }

    /**
     * The alerts saved for a team, as four flags "card composition time goal" ("1" or "0"), or null.
     */
    public static String getTeamAlert(Context context, long teamId) {
        return prefs(context).getString(String.valueOf(teamId), null);
    }
}
