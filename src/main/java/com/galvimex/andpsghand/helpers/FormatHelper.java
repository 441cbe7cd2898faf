/*
 * Formats times for display. Each method builds a new SimpleDateFormat per call and returns "error
 * getDateandTime" if formatting throws. Input units differ: the video and year-month formats take
 * seconds, while the day and hour formats take milliseconds.
 */
package com.galvimex.andpsghand.helpers;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class FormatHelper {

    private static final String TIMEZONE_GMT = "GMT";

    public static String getVideoMinuteSecond(final long duration) {
        // Takes seconds and formats in GMT, so no offset is added; mm is minutes within the hour,
        // e.g. 125 and 3725 both give "02:05 ", with a trailing space.
        SimpleDateFormat sdf = new SimpleDateFormat("mm':'ss ");
        String dateandTime = "error getDateandTime";

        try {

            sdf.setTimeZone(TimeZone.getTimeZone(TIMEZONE_GMT));
            dateandTime = sdf.format(duration * 1000);
        } catch (Exception e) {
        }

        return dateandTime;
    }

    public static String getResultMonthDay(final long eventDay) {
        // Uses the device's default time zone, unlike the GMT video format.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM", getLocale());

        String dateandTime = "error getDateandTime";

        try {
            dateandTime = sdf.format(eventDay);
        } catch (Exception e) {
        }

        return dateandTime;
    }

    public static String getResultHourMinute(final long datetime_utc) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH':'mm", getLocale());

        long l = datetime_utc;
        String dateandTime = "error getDateandTime";

        try {
            dateandTime = sdf.format(l);
        } catch (Exception e) {
        }

        return dateandTime;
    }

    public static boolean isNumeric(final String str) {
        try {
            // Any text Double.parseDouble accepts counts as numeric, e.g. "1e3" or "NaN".
            double d = Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static String getResultYearMonth(final long eventDay) {
        SimpleDateFormat sdf = new SimpleDateFormat("MMMMM yyyy", getLocale());

        // Seconds turned into milliseconds; five M letters give the full month name.
        long l = eventDay * 1000;
        String dateandTime = "error getDateandTime";

        try {
            dateandTime = sdf.format(l);
        } catch (Exception e) {

        }

        return dateandTime;
    }

    public static Locale getLocale() {
        String locale = Locale.getDefault().getLanguage();

        // French only when the default language is French; every other language falls back to
        // English.
        return locale.equals(Locale.FRENCH.getLanguage()) ? Locale.FRENCH : Locale.ENGLISH;
    }
}
