package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;

/**
 * Stand-in for the datadroid fork's BaseWorker: a GET of getUrl, its body handed to parseJson.
 */
public abstract class BaseWorker implements Worker {

    protected Context mContext;

    public BaseWorker(Context context) {
        mContext = context;
    }

    @Override
    public Bundle start(Bundle params) {
        try {
            return parseJson(DataUtil.request(mContext, getUrl(params), CommunicationHelper.REQUEST_TYPE.GET), params);
        } catch (CommunicationHelper.ApiException e) {
            return null;
        }
    }
}
