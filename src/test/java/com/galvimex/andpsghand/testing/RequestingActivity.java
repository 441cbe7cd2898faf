/*
 * Sends data requests by worker type and records the outcome in two public fields that tests poll.
 * load clears both fields; then onRequestFinishedSuccess keeps the payload, or
 * onRequestFinishedError sets failed.
 */
package com.galvimex.andpsghand.testing;

import android.os.Bundle;

import com.foxykeep.datadroid.activity.generic.GenericDataActivityCompat;
import com.galvimex.andpsghand.data.DataService.WORKER_TYPE;

/**
 * A bare data activity for the data layer's tests: it keeps the last result it was given.
 */
public class RequestingActivity extends GenericDataActivityCompat<WORKER_TYPE> {

    public Bundle success;
    public boolean failed;

    public void load(WORKER_TYPE type, Bundle params) {
        success = null;
        failed = false;
        // Worker types travel as ordinals, so getWorkerTypeByOrdinal must map them back through
        // the same enum order.
        loadRequest(type.ordinal(), params, false);
    }

    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle payload) {
        success = payload;
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle payload) {
        failed = true;
    }

    /**
     * The auto-refresh hooks do nothing here, so this activity never schedules a loaded request
     * again.
     */
    @Override
    protected void addAutoRefresh(Runnable runnable, long interval, WORKER_TYPE workerType) {
    }

    @Override
    protected void addAutoRefresh(long interval, WORKER_TYPE workerType) {
    }

    @Override
    protected void addAutoRefresh(Bundle params, long interval, WORKER_TYPE workerType) {
    }

    @Override
    protected WORKER_TYPE getWorkerTypeByOrdinal(int ordinal) {
        return WORKER_TYPE.values()[ordinal];
    }
}
