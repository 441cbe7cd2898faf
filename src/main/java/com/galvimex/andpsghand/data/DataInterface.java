/*
 * Callback contract for a screen that starts data requests by worker type and receives their
 * success or error results as Bundles, with an optional cache flag when loading.
 */
package com.galvimex.andpsghand.data;

import android.os.Bundle;

public interface DataInterface {
    public void loadRequest( DataService.WORKER_TYPE workerType, Bundle bundle );
    public void loadRequest( DataService.WORKER_TYPE workerType, Bundle bundle, boolean fromCache );
    public void invalidateRequest( DataService.WORKER_TYPE workerType );
    public void onRequestFinishedError( DataService.WORKER_TYPE workerType, Bundle bundle );
    public void onRequestFinishedSuccess( DataService.WORKER_TYPE workerType, Bundle bundle );
}
