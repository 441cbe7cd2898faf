/*
 * Hands out one Google Analytics tracker per tracking id, creating it on the first request and
 * caching it so that later calls with the same id get the same instance.
 */
package com.galvimex.andpsghand;

import android.app.Application;

import com.galvimex.andpsghand.abstracts.GoogleAnalyticsInterface;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The app: it gives the screens their analytics tracker, one for each tracking id.
 */
public class ClubApplication extends Application implements GoogleAnalyticsInterface {

    /**
     * Read and written only inside the synchronized getTracker, so two first calls for one id
     * cannot create two trackers.
     */
    private final HashMap<String, Tracker> mTrackers = new HashMap<String, Tracker>();

    @Override
    public synchronized Tracker getTracker(String trackingId) {
        Tracker tracker = mTrackers.get(trackingId);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(trackingId);
            mTrackers.put(trackingId, tracker);
        }
        return tracker;
    }
}
