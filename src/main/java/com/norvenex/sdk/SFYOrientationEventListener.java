package com.norvenex.sdk;

import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

public class SFYOrientationEventListener extends OrientationEventListener {

    /**
     * One listener is shared by all ad containers.
     */
    private static SFYOrientationEventListener instance = null;
    private final Context context;
    private int lastOrientation = -1;
    /**
     * Weakly held, so that the containers of closed screens are let go.
     */
    private final Set<SFYAdContainer> observedViews;

    public SFYOrientationEventListener(Context context, Display display) {
        super(context);
        // Sensor callbacks start as soon as the listener is constructed.
        super.enable();
        this.context = context;
        observedViews = Collections.newSetFromMap(new WeakHashMap<SFYAdContainer, Boolean>());
    }

    /**
     * Returns a singleton instance
     * @param c (Context)
     * @param d (Display)
     * @return A singleton instance
     */
    public static synchronized SFYOrientationEventListener getInstance(Context c, Display d) {
        // Only the first caller's context is kept. Later arguments are ignored.
        if (instance == null) {
            instance = new SFYOrientationEventListener(c, d);
        }
        return instance;
    }

    /**
     * Registers SFYAdContainer views for orientation changes
     * @param ad SFYAdContainer
     */
    public synchronized void addView(SFYAdContainer ad) {
        // A container added twice is held, and notified, once.
        observedViews.add(ad);
    }

    /**
     * Checks if the screen orientation has changed, and in this case
     * notifies registered SFYAdContainer views
     * @param orientation (see OrientationEventListener)
     */
    @Override
    public void onOrientationChanged(int orientation) {
        int screenOrientation = context.getResources().getConfiguration().orientation;
        // Sensor angles change constantly, so containers are notified only when the configuration
        // orientation changes. The -1 start value makes the first callback always notify.
        if (screenOrientation != lastOrientation) {
            // addView mutates the same list, and iterating during a mutation would throw
            // ConcurrentModificationException.
            synchronized (this) {
                lastOrientation = screenOrientation;
                Iterator<SFYAdContainer> i = observedViews.iterator(); // Must be in synchronized block
                while (i.hasNext()) {
                    SFYAdContainer ad = i.next();
                    ad.onOrientationChange(orientation, screenOrientation);
                }
            }
        }
    }
}
