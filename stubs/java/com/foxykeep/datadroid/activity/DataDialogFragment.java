package com.foxykeep.datadroid.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.foxykeep.datadroid.helpers.RequestHelper;
import com.foxykeep.datadroid.service.WorkerService;

/**
 * Stand-in for the datadroid fork's DataDialogFragment: requests go to the WorkerService and their
 * results come back to this fragment while it is added.
 */
public abstract class DataDialogFragment extends DialogFragment implements RequestHelper.Requester {

    public void loadRequest(int workerType, Bundle params, boolean forceFromDB) {
        RequestHelper.loadRequest(getActivity().getApplicationContext(), this, workerType, params, forceFromDB);
    }

    public void invalidateRequest(int workerType) {
        WorkerService.invalidate(workerType);
    }

    public boolean saveInSoftMemoryRequest(int workerType) {
        return true;
    }

    @Override
    public boolean isReceivingResults() {
        return isAdded();
    }
}
