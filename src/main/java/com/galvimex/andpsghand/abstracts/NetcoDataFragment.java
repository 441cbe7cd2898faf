package com.galvimex.andpsghand.abstracts;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import com.foxykeep.datadroid.activity.DataFragment;
import com.galvimex.andpsghand.data.DataInterface;
import com.galvimex.andpsghand.data.DataService.WORKER_TYPE;
import com.galvimex.andpsghand.helpers.ActivityHelper;

import java.util.HashMap;

/**
 * Base class for fragments responsible for data being loaded
 */
public abstract class NetcoDataFragment extends DataFragment implements DataInterface
{

    protected Handler mHandler;

    /**
     * Set in onPause() and cleared in onResume(). While set, finished requests do not re-post
     * their runnable.
     */
    protected boolean mIsPaused = false;

    /**
     * Map of auto-refresh runnables and corresponding update interval. The runnables themselves
     * are posted to the handler; this map mirrors them so they can be removed and re-posted on
     * onPause()/onResume().
     */
    private HashMap<Runnable, Long> mRunnables;

    /**
     * Map of runnables and corresponding data service worker types.
     */
    private SparseArray<Runnable> mWorkerTypesRunnables;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler and maps exist only after super.onCreate(), so addAutoRefresh() must be
        // called after it.
        mHandler = new Handler();
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();
    }

    /**
     * Only registers the runnable, with its interval in milliseconds. A second runnable for the
     * same worker type replaces the ordinal mapping, but both stay in mRunnables.
     */
    protected void addAutoRefresh(Runnable runnable, long interval, WORKER_TYPE worker_type) {
        mRunnables.put(runnable, Long.valueOf(interval));
        mWorkerTypesRunnables.put(worker_type.ordinal(), runnable);
    }

    protected void addAutoRefresh(long interval, WORKER_TYPE worker_type) {
        addAutoRefresh((Bundle)null, interval, worker_type);
    }

    protected void addAutoRefresh(final Bundle operationBundle, long interval,
            final WORKER_TYPE worker_type) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The request is invalidated before it is loaded again, with the same bundle each
                // time.
                invalidateRequest(worker_type);
                loadRequest(worker_type, operationBundle);
            }
        };

        addAutoRefresh(r, interval, worker_type);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is posted on the first resume, so refreshing starts when a request of that type
        // first finishes. After a pause, each runnable waits its full interval.
        if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
            for (Runnable r : mRunnables.keySet()) {
                mHandler.postDelayed(r, mRunnables.get(r).longValue());
            }
        }

        mIsPaused = false;
    }

    /**
     * Removing the pending post first keeps a single copy queued. The next run is the interval
     * after this request finished.
     */
    private void onRequestFinished(Runnable r) {
        if (mIsPaused || mRunnables == null || mRunnables.size() == 0
                || !mRunnables.containsKey(r)) {
            return;
        }

        long interval = mRunnables.get(r).longValue();
        mHandler.removeCallbacks(r);
        mHandler.postDelayed(r, interval);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only pending posts are removed; the map is kept for onResume().
        if (mRunnables != null && mRunnables.size() != 0) {
            for (Runnable r : mRunnables.keySet()) {
                mHandler.removeCallbacks(r);
            }
        }

        mIsPaused = true;
    }

    @Override
    public void onRequestFinishedError(int operationType, Bundle resultData) {
        ActivityHelper.onRequestFinishedError(this, operationType, resultData);

        // operationType is the worker ordinal that addAutoRefresh() used as its key.
        if (mWorkerTypesRunnables == null || mWorkerTypesRunnables.size() == 0
                || mWorkerTypesRunnables.get(operationType) == null) {
            return;
        }

        // Adding auto refresh event to the looper
        Runnable r = mWorkerTypesRunnables.get(operationType);
        onRequestFinished(r);
    }

    @Override
    public void onRequestFinishedSuccess(int operationType, Bundle resultData) {
        ActivityHelper.onRequestFinishedSuccess(this, operationType, resultData);

        if (mWorkerTypesRunnables == null || mWorkerTypesRunnables.size() == 0
                || mWorkerTypesRunnables.get(operationType) == null) {
            return;
        }

        // Adding auto refresh event to the looper
        Runnable r = mWorkerTypesRunnables.get(operationType);
        onRequestFinished(r);
    }

    /**
     * Finds a view in this fragment's root view.
     * 
     * @param id Resource identifier
     * @return View Returns View corresponding to id
     */
    public View findViewById(int id) {
        // getView() is null before onCreateView() and after onDestroyView(), so calling this then
        // throws NullPointerException.
        return getView().findViewById(id);
    }

    /**
     * Loads request (without force from db)
     * 
     * @param worker_type Type of worker
     * @param operationBundle bundle with parameters
     */
    @Override
    public void loadRequest(final WORKER_TYPE worker_type, Bundle operationBundle) {
        loadRequest(worker_type, operationBundle, false);
    }

    /**
     * Loads request
     * 
     * @param worker_type Type of worker
     * @param operationBundle bundle with parameters
     */
    @Override
    public void loadRequest(final WORKER_TYPE worker_type, Bundle operationBundle,
            boolean forceFromDB) {
        loadRequest(worker_type.ordinal(), operationBundle, forceFromDB);
    }

    /**
     * Invalidates request
     * 
     * @param worker_type Type of worker
     */
    @Override
    public void invalidateRequest(WORKER_TYPE worker_type) {
        invalidateRequest(worker_type.ordinal());
    }

}
