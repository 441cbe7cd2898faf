/*
 * Fragment base that issues data requests by worker type and routes both success and error
 * callbacks to FacebookActivityHelper. loadRequest uses the enum's ordinal as the request id and
 * sets a Facebook flag in the params. invalidateRequest uses the same ordinal, so reordering
 * WORKER_TYPE changes every request id.
 */
package com.galvimex.facebooklib.abstracts;

import android.os.Bundle;
import android.view.View;

import com.foxykeep.datadroid.activity.DataFragment;
import com.galvimex.facebooklib.data.FacebookDataInterface;
import com.galvimex.facebooklib.data.FacebookDataService;
import com.galvimex.facebooklib.helpers.FacebookActivityHelper;

public abstract class FacebookDataFragment extends DataFragment implements FacebookDataInterface {

    // Hook for subclasses to show that there is no result
	protected void displayNoResults() {
		
	}

    @Override
    public void onRequestFinishedError(int requestId, Bundle resultData) {
        FacebookActivityHelper.onRequestFinishedError(this, requestId, resultData);
    }

    @Override
    public void onRequestFinishedSuccess(int operationId, Bundle resultData) {
        FacebookActivityHelper.onRequestFinishedSuccess(this, operationId, resultData);
    }

    /**
     * Looks up through the fragment's root view, so it fails while getView() is still null.
     */
    public View findViewById(int id) {
        return getView().findViewById(id);
    }

	public void loadRequest(FacebookDataService.WORKER_TYPE requestType, Bundle params) {
		loadRequest(requestType, params, false);
	}
	
	public void loadRequest(FacebookDataService.WORKER_TYPE requestType, Bundle params, boolean doFromDB) {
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
