/*
 * Lets subclasses make and receive requests by WORKER_TYPE instead of the int the base fragment
 * uses. It converts by ordinal in both directions and flags each request bundle with
 * EXTRA_TWITTER.
 */
package com.galvimex.twitternetcolib.abstracts;

import android.os.Bundle;
import android.view.View;

import com.foxykeep.datadroid.activity.DataFragment;
import com.galvimex.twitternetcolib.data.TwitterService;

/**
 * Data fragment whose requests, flagged as Twitter ones, go to TwitterService, by WORKER_TYPE.
 */
public abstract class TwitterDataFragment extends DataFragment {

    public static final String EXTRA_TWITTER = "com.foxykeep.datadroid.extras.Twitter";

    public abstract void onRequestFinishedSuccess(TwitterService.WORKER_TYPE workerType, Bundle payload);

    public abstract void onRequestFinishedError(TwitterService.WORKER_TYPE workerType, Bundle payload);

    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle payload) {
        // Turns the int back into the enum by position. This only holds while WORKER_TYPE keeps
        // the order it had when loadRequest sent the ordinal.
        onRequestFinishedSuccess(TwitterService.WORKER_TYPE.values()[workerType], payload);
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle payload) {
        onRequestFinishedError(TwitterService.WORKER_TYPE.values()[workerType], payload);
    }

    /**
     * Only usable once the fragment's view exists.
     */
    public View findViewById(int id) {
        return getView().findViewById(id);
    }

    /**
     * Without a fromCache argument the request is never served from the cache.
     */
    public void loadRequest(TwitterService.WORKER_TYPE workerType, Bundle params) {
        loadRequest(workerType, params, false);
    }

    public void loadRequest(TwitterService.WORKER_TYPE workerType, Bundle params, boolean fromCache) {
        // A given bundle is changed in place, so the caller's params also carry the flag
        // afterwards; only a null gets a fresh bundle.
        Bundle request = params == null ? new Bundle() : params;
        request.putBoolean(EXTRA_TWITTER, true);
        // The int sent is the ordinal, for example 3 for GET_MY_TWEETS, and TwitterService reads
        // it back by the same position.
        loadRequest(workerType.ordinal(), request, fromCache);
    }

    public void invalidateRequest(TwitterService.WORKER_TYPE workerType) {
        invalidateRequest(workerType.ordinal());
    }
}
