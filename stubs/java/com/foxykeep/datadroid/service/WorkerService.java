package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.interfaces.Worker;

import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the datadroid fork's WorkerService (no registry serves it). Each started Intent is
 * handed to handleIntent on a worker thread, several at a time; the result goes back to the
 * requester through the ResultReceiver that the request carries. Results sent "with cache" are kept
 * in memory and given again to a request that asks for the cached data.
 */
public abstract class WorkerService extends Service {

    public static final String EXTRA_WORKER_TYPE = "com.foxykeep.datadroid.extras.workerType";
    public static final String EXTRA_RECEIVER = "com.foxykeep.datadroid.extras.receiver";
    public static final String EXTRA_FROM_CACHE = "com.foxykeep.datadroid.extras.fromCache";
    public static final String EXTRA_SAVE_IN_MEMORY = "com.foxykeep.datadroid.extras.saveInMemory";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Map<String, Bundle> CACHE = new ConcurrentHashMap<String, Bundle>();

    protected abstract void handleIntent(Intent intent, boolean fromCache);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final boolean fromCache = intent.getBooleanExtra(EXTRA_FROM_CACHE, false);
        final Bundle cached = fromCache ? CACHE.get(key(intent)) : null;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cached != null) {
                        deliver(intent, RESULT_SUCCESS, cached);
                    } else {
                        handleIntent(intent, fromCache);
                    }
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Forgets the cached results of one worker type.
     */
    public static void invalidate(int workerType) {
        String prefix = workerType + "|";
        for (String key : CACHE.keySet()) {
            if (key.startsWith(prefix)) {
                CACHE.remove(key);
            }
        }
    }

    protected void sendSuccessWithCache(Intent intent, Worker worker) {
        Bundle result = worker.start(intent.getExtras());
        if (result != null && intent.getBooleanExtra(EXTRA_SAVE_IN_MEMORY, true)) {
            CACHE.put(key(intent), result);
        }
        sendSuccess(intent, result);
    }

    protected void sendSuccess(Intent intent, Worker worker) {
        sendSuccess(intent, worker.start(intent.getExtras()));
    }

    /**
     * A worker gives null when it failed: that is delivered as an error.
     */
    protected void sendSuccess(Intent intent, Bundle result) {
        deliver(intent, result == null ? RESULT_ERROR : RESULT_SUCCESS, result);
    }

    protected void sendFailure(Intent intent, Bundle result) {
        deliver(intent, RESULT_ERROR, result);
    }

    protected void sendDataFailure(Intent intent, Bundle result) {
        deliver(intent, RESULT_ERROR, result);
    }

    private static void deliver(Intent intent, int resultCode, Bundle result) {
        ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
        if (receiver != null) {
            receiver.send(resultCode, result);
        }
    }

    /**
     * The worker type followed by the request's parameters, in key order.
     */
    private static String key(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder key = new StringBuilder().append(intent.getIntExtra(EXTRA_WORKER_TYPE, -1)).append('|');
        for (String name : new TreeSet<String>(extras.keySet())) {
            if (!name.equals(EXTRA_RECEIVER) && !name.equals(EXTRA_FROM_CACHE)) {
                key.append(name).append('=').append(extras.get(name)).append(';');
            }
        }
        return key.toString();
    }
}
