package com.galvimex.andpsghand.abstracts;

import com.google.android.gms.analytics.Tracker;

/**
 * Supplies a Tracker for a given analytics tracking id to code that reports analytics.
 */
public interface GoogleAnalyticsInterface {
    /**
     * @param trackingId The analytics account used to report the tracking info.
     * @return {Tracker} The tracker object used to report data
     */
    public Tracker getTracker(String trackingId);

}
