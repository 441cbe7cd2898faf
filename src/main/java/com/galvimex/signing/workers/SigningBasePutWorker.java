package com.galvimex.signing.workers;

import android.content.Context;

import com.foxykeep.datadroid.helpers.CommunicationHelper;

/**
 * A signed NSAPI PUT request, with the body of getEntity.
 */
public abstract class SigningBasePutWorker extends SigningBaseWorker {

    public SigningBasePutWorker(Context context) {
        super(context);
    }

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.PUT;
    }
}
