/*
 * Base activity that turns worker-type enums into int data requests and keeps a per-type
 * auto-refresh loop on a handler. Subclasses register a runnable and an interval with
 * addAutoRefresh, but registering posts nothing. When a request of that type finishes, with
 * success or error, the matching runnable is posted again after its interval. When it runs, it
 * invalidates and reloads the same request, which closes the loop. onPause removes every pending
 * runnable and sets mIsPaused so completions stop rescheduling, and onResume posts them all again.
 * onStart also sends a screen-view hit when the application supplies an analytics tracker.
 */
package com.galvimex.andpsghand.abstracts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;

import com.foxykeep.datadroid.activity.generic.GenericDataActivityCompat;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.data.DataInterface;
import com.galvimex.andpsghand.data.DataService.WORKER_TYPE;
import com.galvimex.andpsghand.helpers.ActivityHelper;

import java.util.HashMap;

/**
 * Base class for activities responsible for data being loaded
 */
public abstract class NetcoDataActivity extends GenericDataActivityCompat<WORKER_TYPE>
        implements DataInterface
{

    /**
     * Listener for processing onActivityResult event
     */
    private OnActivityResultListener mActivityResultListener;

    /**
     * Indicates whether this is tablet
     */
    protected boolean mIsTablet;

    /**
     * Set in onPause and cleared in onResume. While it is true, finished requests do not
     * reschedule their refresh runnable, and it tells onResume whether runnables were removed and
     * must be posted again.
     */
    protected boolean mIsPaused;

    /**
     * Created in onCreate on the calling thread, so posted runnables run on that thread's looper.
     * onPause and onRequestFinished remove callbacks from this handler by runnable identity.
     */
    protected Handler mHandler;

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

    /**
     * Creates the handler and both refresh maps, so a subclass must call super.onCreate before it
     * calls addAutoRefresh. mIsTablet comes from a boolean resource that can differ by device
     * configuration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();

        mIsTablet = getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

    }

    @Override
    protected void addAutoRefresh(Runnable runnable, long interval, WORKER_TYPE worker_type) {
        // Keyed by runnable identity, so adding the same runnable again only replaces its
        // interval. Nothing is posted here: the first run waits for a finished request of this
        // type, or for a resume after a pause.
        mRunnables.put(runnable, Long.valueOf(interval));
        // Indexed by enum ordinal because the completion callbacks report only the int operation
        // type. A second registration for the same worker type replaces the earlier entry here.
        mWorkerTypesRunnables.put(worker_type.ordinal(), runnable);
    }

    @Override
    protected void addAutoRefresh(long interval, WORKER_TYPE worker_type) {
        // The cast selects the Bundle overload, so this runnable reloads with a null operation
        // bundle.
        addAutoRefresh((Bundle)null, interval, worker_type);
    }

    @Override
    protected void addAutoRefresh(final Bundle operationBundle, long interval,
            final WORKER_TYPE worker_type) {
        // Each run invalidates and then reloads the request. The load's completion reaches
        // onRequestFinished, which posts this runnable again, so the refresh repeats until paused.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                invalidateRequest(worker_type);
                loadRequest(worker_type, operationBundle);
            }
        };

        addAutoRefresh(r, interval, worker_type);
    }

    /**
     * Reschedules one refresh runnable after a request completes, and does nothing while paused or
     * for an unregistered runnable. For example, with an interval of 30000 the runnable runs again
     * 30 seconds after each finished load.
     */
    private void onRequestFinished(Runnable r) {
        if (mIsPaused || mRunnables == null || mRunnables.size() == 0
                || !mRunnables.containsKey(r)) {
            return;
        }

        long interval = mRunnables.get(r).longValue();
        // Removing first keeps at most one pending copy, even if a completion arrives while an
        // earlier post is still waiting.
        mHandler.removeCallbacks(r);
        mHandler.postDelayed(r, interval);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removes every registered runnable so none fires while paused. mIsPaused is set
        // afterwards so that late completions do not post them again.
        if (mRunnables != null && mRunnables.size() != 0) {
            for (Runnable r : mRunnables.keySet()) {
                mHandler.removeCallbacks(r);
            }
        }

        mIsPaused = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener sees the result only after the superclass has handled it; with no listener
        // the result goes no further.
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Calls internal activity helper instance method for requests errors.
     */
    @Override
    public void onRequestFinishedError(int operationType, Bundle resultData) {
        ActivityHelper.onRequestFinishedError(this, operationType, resultData);

        // Error completions reschedule just like successes, so a failing request is retried every
        // interval. Types with no registered runnable skip auto-refresh.
        if (mWorkerTypesRunnables == null || mWorkerTypesRunnables.size() == 0
                || mWorkerTypesRunnables.get(operationType) == null) {
            return;
        }

        // Adding auto refresh event to the looper
        Runnable r = mWorkerTypesRunnables.get(operationType);
        onRequestFinished(r);
    }

    /**
     * Calls internal activity helper instance method for requests success.
     */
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
     * Loads request (without force db data)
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
    public void loadRequest(WORKER_TYPE worker_type, Bundle operationBundle, boolean forceFromDB) {
        // The ordinal becomes the int operation type that the completion callbacks receive and
        // that getWorkerTypeByOrdinal maps back.
        loadRequest(worker_type.ordinal(), operationBundle, forceFromDB);
    }

    /**
     * Invalidates request
     * 
     * @param worker_type Type of worker
     */
    @Override
    public void invalidateRequest(final WORKER_TYPE worker_type) {
        invalidateRequest(worker_type.ordinal());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posts only after a pause, so the first resume after onCreate posts nothing. Each
        // runnable waits its full interval, not the time that was left before the pause.
        if (mIsPaused && mRunnables != null && mRunnables.size() != 0) {
            for (Runnable r : mRunnables.keySet()) {
                mHandler.postDelayed(r, mRunnables.get(r).longValue());
            }
        }

        mIsPaused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The hit is sent only when the application object implements GoogleAnalyticsInterface.
        // The screen name is the concrete subclass's full class name, so each screen reports
        // separately.
        if (getApplicationContext() instanceof GoogleAnalyticsInterface) {
            Tracker tracker = ((GoogleAnalyticsInterface)getApplicationContext()).getTracker(
                    getString(R.string.ga_trackingId)
                    );
            tracker.setScreenName(this.getClass().getName());
            tracker.enableAdvertisingIdCollection(true);
            tracker.send(
                    new HitBuilders.AppViewBuilder().build()
                    );
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected WORKER_TYPE getWorkerTypeByOrdinal(int ordinal) {
        // Inverse of the ordinal used by loadRequest; an ordinal outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        return WORKER_TYPE.values()[ordinal];
    }

    /**
     * Applies the refresh color and listener; the caller must pass a non-null layout.
     */
    public void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener refreshListener) {
        swipeRefreshLayout.setColorSchemeResources(R.color.calendar_active_month_bg);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }
}
