package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.foxykeep.datadroid.helpers.RequestHelper;
import com.foxykeep.datadroid.service.WorkerService;

/**
 * Stand-in for the datadroid fork's data activity: requests by worker type T (sent as its ordinal)
 * go to the WorkerService, and their results come back to this activity until it finishes.
 */
public abstract class GenericDataActivityCompat<T> extends AppCompatActivity implements RequestHelper.Requester {

    protected abstract void addAutoRefresh(Runnable runnable, long interval, T workerType);

    protected abstract void addAutoRefresh(long interval, T workerType);

    protected abstract void addAutoRefresh(Bundle params, long interval, T workerType);

    protected abstract T getWorkerTypeByOrdinal(int ordinal);

    public void loadRequest(int workerType, Bundle params, boolean forceFromDB) {
        RequestHelper.loadRequest(getApplicationContext(), this, workerType, params, forceFromDB);
    }

    public void invalidateRequest(int workerType) {
        WorkerService.invalidate(workerType);
    }

    public boolean saveInSoftMemoryRequest(int workerType) {
        return true;
    }

    @Override
    public boolean isReceivingResults() {
        return !isFinishing();
    }
}
