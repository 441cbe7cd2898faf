package com.galvimex.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Helpers shared by the club's libraries: sharing text and showing numbers.
 */
public class Utils {

    private static final String PLAY_STORE = "https://play.google.com/store/apps/details?id=%s";

    public static Intent getShareIntent(String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        return intent;
    }

    /**
     * The share intent inside a chooser with the given title.
     */
    public static Intent getShareIntent(String text, String subject, String chooserTitle) {
        return Intent.createChooser(getShareIntent(text, subject), chooserTitle);
    }

    public static String getUrlPlayStore(Context context) {
        return String.format(PLAY_STORE, context.getPackageName());
    }

    /**
     * A score that is not there yet (0 or less) shows as a dash.
     */
    public static String toString(int value) {
        return toString(value, "-");
    }

    public static String toString(int value, String none) {
        return value > 0 ? String.valueOf(value) : none;
    }
}
