/*
 * Declares the calls a screen uses to start or invalidate a request of a given worker type with a
 * parameter bundle, and to receive its success or error bundle.
 */
package com.galvimex.facebooklib.data;

import android.os.Bundle;

import com.galvimex.facebooklib.data.FacebookDataService.WORKER_TYPE;

public interface FacebookDataInterface {
	
	public void loadRequest(WORKER_TYPE tyoe, Bundle params, boolean error);
	public void loadRequest(WORKER_TYPE tyoe, Bundle params);
	public void invalidateRequest(WORKER_TYPE tyoe);
	public void onRequestFinishedSuccess(WORKER_TYPE workerType, Bundle payload);
	public void onRequestFinishedError(WORKER_TYPE workerType, Bundle payload);

}
