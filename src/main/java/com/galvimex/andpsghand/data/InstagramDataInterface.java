/*
 * The same request and result callbacks as DataInterface, keyed by worker type, plus
 * notifyDataSetChanged to signal that the implementer's underlying data changed.
 */
package com.galvimex.andpsghand.data;

import android.os.Bundle;

public interface InstagramDataInterface {
    public void loadRequest( DataService.WORKER_TYPE workerType, Bundle bundle );
    public void loadRequest( DataService.WORKER_TYPE workerType, Bundle bundle, boolean fromCache );
    public void invalidateRequest( DataService.WORKER_TYPE workerType );
    public void onRequestFinishedError( DataService.WORKER_TYPE workerType, Bundle bundle );
    public void onRequestFinishedSuccess( DataService.WORKER_TYPE workerType, Bundle bundle );
    public void notifyDataSetChanged();
}
