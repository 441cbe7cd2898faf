package com.foxykeep.datadroid.helpers;

import android.content.Context;

import com.foxykeep.datadroid.R;

/**
 * Stand-in for the datadroid fork's TimeAgoHelper: how long ago a moment was, in words
 * ("il y a 5 minutes"), from the timeagohelper_* strings.
 */
public final class TimeAgoHelper {

    private TimeAgoHelper() {
    }

    public static String inWordsSec(Context context, long seconds) {
        return inWordsMillis(context, seconds * 1000);
    }

    public static String inWordsMillis(Context context, long millis) {
        long minutes = Math.max(0, System.currentTimeMillis() - millis) / 60000;
        long hours = minutes / 60;
        long days = hours / 24;
        String words;
        if (minutes < 1) {
            words = context.getString(R.string.timeagohelper_seconds);
        } else if (minutes < 60) {
            words = plural(context, minutes, R.string.timeagohelper_minute, R.string.timeagohelper_minutes);
        } else if (hours < 24) {
            words = plural(context, hours, R.string.timeagohelper_hour, R.string.timeagohelper_hours);
        } else if (days < 30) {
            words = plural(context, days, R.string.timeagohelper_day, R.string.timeagohelper_days);
        } else if (days < 365) {
            words = plural(context, days / 30, R.string.timeagohelper_month, R.string.timeagohelper_months);
        } else {
            words = plural(context, days / 365, R.string.timeagohelper_year, R.string.timeagohelper_years);
        }
        String ago = context.getString(R.string.timeagohelper_suffixAgo);
        return Boolean.parseBoolean(context.getString(R.string.timeagohelper_prefix_order))
                ? ago + " " + words : words + " " + ago;
    }

    private static String plural(Context context, long count, int one, int many) {
        return count == 1 ? context.getString(one) : context.getString(many, count);
    }
}
