/*
 * Shared UI helpers: a single Picasso built on the authenticating downloader, a short elapsed-time
 * label, runtime permission requests with their request codes, a denial toast, and a file name
 * taken from a URL.
 */
package com.galvimex.andpsghand.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

public class Utils {
    public static final int CAMERA_REQUEST_CODE = 100;
    public static final int STORAGE_REQUEST_CODE = 200;
    public static final int FOTOFAN_REQUEST_CODE = 101;

    private static Picasso sPicasso;
    private static Context sPicassoContext;

    /**
     * One Picasso per application, using the authenticating downloader, so that screens built
     * again do not each start dispatcher threads and a cache of their own.
     */
    public static Picasso getPicasso(Context context) {
        // The instance is rebuilt only when none exists yet or the application context has
        // changed; keeping the application context avoids holding on to an activity.
        if (sPicasso == null || sPicassoContext != context.getApplicationContext()) {
            sPicassoContext = context.getApplicationContext();
            Picasso.Builder builder = new Picasso.Builder(sPicassoContext);
            sPicasso = builder.downloader(new DownloaderWithHeader(sPicassoContext)).build();
        }
        return sPicasso;
    }

    /**
     * Uses the largest whole unit. 90 000 ms ago gives 90 seconds and 1 minute, so "1 m"; 10 800
     * 000 ms gives 180 minutes and 3 hours, so "3 h". A time in the future gives a negative
     * seconds label.
     */
    public static String timeAgo(long time) {
        long timeINMS = System.currentTimeMillis() - time;

        long secondsAgo = timeINMS / 1000;
        long minutesAgo = timeINMS / (1000 * 60);
        long hoursAgo = timeINMS / (1000 * 60 * 60);
        long daysAgo = timeINMS / (1000 * 60 * 60 * 24);

        if (secondsAgo < 60 || minutesAgo == 0) {
            return secondsAgo + " s";
        } else if (minutesAgo < 60 || hoursAgo == 0) {
            return minutesAgo + " m";
        } else if (hoursAgo < 24|| daysAgo == 0) {
            return hoursAgo + " h";
        } else {
            return daysAgo + " d";
        }
    }

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void showDeniedToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * For ".../img/logo.png" it returns "logo"; the last dot must come after the last slash.
     */
    public static String getNameFromUrl(String url) {
        int from = url.lastIndexOf('/');
        int to = url.lastIndexOf('.');
        return url.substring(from + 1, to);
    }


}
