package com.galvimex.signing.workers;

import android.content.Context;

import com.foxykeep.datadroid.helpers.CommunicationHelper;

/**
 * A signed NSAPI POST request, with the body of getEntity.
 */
public abstract class SigningBasePostWorker extends SigningBaseWorker {

    public SigningBasePostWorker(Context context) {
        super(context);
    }

    @Override
    protected CommunicationHelper.REQUEST_TYPE getRequestType() {
        return CommunicationHelper.REQUEST_TYPE.POST;
    }
}
