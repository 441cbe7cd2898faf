package com.foxykeep.datadroid.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.foxykeep.datadroid.service.WorkerService;

/**
 * Stand-in for the datadroid fork's request side, shared by its data activity and fragments: it
 * starts the WorkerService with the parameters and brings the result back, on the main thread, to
 * the requester that asked. The service is named in the application's meta-data: under
 * "com.foxykeep.datadroid.service" by default, or under the name of a true boolean extra
 * "com.foxykeep.datadroid.extras.*" of the parameters (e.g. the Facebook one).
 */
public final class RequestHelper {

    public static final String DEFAULT_SERVICE = "com.foxykeep.datadroid.service";
    private static final String ROUTING_PREFIX = "com.foxykeep.datadroid.extras.";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * What a data activity or fragment gives a request.
     */
    public interface Requester {
        void onRequestFinishedSuccess(int workerType, Bundle payload);

        void onRequestFinishedError(int workerType, Bundle payload);

        boolean saveInSoftMemoryRequest(int workerType);

        /**
         * False once the requester is gone: its results are then dropped.
         */
        boolean isReceivingResults();
    }

    private RequestHelper() {
    }

    public static void loadRequest(Context context, final Requester requester, final int workerType, Bundle params,
            boolean fromCache) {
        Bundle extras = params == null ? new Bundle() : new Bundle(params);
        Intent intent = new Intent().setClassName(context, serviceName(context, extras));
        intent.putExtras(extras);
        intent.putExtra(WorkerService.EXTRA_WORKER_TYPE, workerType);
        intent.putExtra(WorkerService.EXTRA_FROM_CACHE, fromCache);
        intent.putExtra(WorkerService.EXTRA_SAVE_IN_MEMORY, requester.saveInSoftMemoryRequest(workerType));
        // the result comes on the worker's thread: it is handed to the requester on the main one
        intent.putExtra(WorkerService.EXTRA_RECEIVER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle payload) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!requester.isReceivingResults()) {
                            return;
                        }
                        if (resultCode == WorkerService.RESULT_SUCCESS) {
                            requester.onRequestFinishedSuccess(workerType, payload);
                        } else {
                            requester.onRequestFinishedError(workerType, payload);
                        }
                    }
                });
            }
        });
        context.startService(intent);
    }

    private static String serviceName(Context context, Bundle params) {
        String key = DEFAULT_SERVICE;
        for (String name : params.keySet()) {
            if (name.startsWith(ROUTING_PREFIX) && Boolean.TRUE.equals(params.get(name))) {
                key = name;
            }
        }
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
