/*
 * Formats and logs only when debug logging is enabled for the TimesSquare tag, so String.format is
 * skipped otherwise.
 */
package com.squareup.timessquare;

import android.util.Log;

/**
 * Debug log of the calendar.
 */
final class Logr {

    private Logr() {
    }

    static void d(String message, Object... args) {
        if (Log.isLoggable("TimesSquare", Log.DEBUG)) {
            Log.d("TimesSquare", String.format(message, args));
        }
    }
}
