/*
 * Dialog fragment base with the same request routing as FacebookDataFragment. loadRequest sets a
 * Facebook flag in the params and passes the worker type's ordinal as the request id. Success and
 * error callbacks go to FacebookActivityHelper. Because ids are ordinals, invalidateRequest only
 * matches requests started with the same enum ordering.
 */
package com.galvimex.facebooklib.abstracts;

import android.os.Bundle;
import android.view.View;

import com.foxykeep.datadroid.activity.DataDialogFragment;
import com.galvimex.facebooklib.data.FacebookDataInterface;
import com.galvimex.facebooklib.data.FacebookDataService;
import com.galvimex.facebooklib.helpers.FacebookActivityHelper;

public abstract class FacebookDialogFragment extends DataDialogFragment implements FacebookDataInterface {

    @Override
    public void onRequestFinishedError(int requestId, Bundle resultData) {
        FacebookActivityHelper.onRequestFinishedError(this, requestId, resultData);
    }

    @Override
    public void onRequestFinishedSuccess(int operationId, Bundle resultData) {
        FacebookActivityHelper.onRequestFinishedSuccess(this, operationId, resultData);
    }

    /**
     * Searches the dialog's root view, so it fails while getView() is still null.
     */
    public View findViewById(int id) {
        return getView().findViewById(id);
    }

	public void loadRequest(FacebookDataService.WORKER_TYPE requestType, Bundle params) {
		loadRequest(requestType, params, false);
	}
	
	public void loadRequest(FacebookDataService.WORKER_TYPE requestType, Bundle params,
			boolean doFromDB) {
		// Writes into the caller's Bundle, so the flag stays set in it after the call.
		params.putBoolean("com.foxykeep.datadroid.extras.Facebook", true);
		loadRequest(requestType.ordinal(), params, doFromDB);
	}

	public void invalidateRequest(FacebookDataService.WORKER_TYPE requestType) {
		invalidateRequest(requestType.ordinal());
	}

	/**
	 * Returns false for every operation type unless a subclass overrides it.
	 */
	public boolean saveInSoftMemoryRequest(int operationType) {
		return false;
	}
}
