package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the datadroid fork's BaseJsonObjectWorker: a GET of getUrl whose body must be a JSON
 * object. The result also carries the raw body under "json"; any failure gives null.
 */
public abstract class BaseJsonObjectWorker implements Worker {

    protected Context mContext;

    public BaseJsonObjectWorker(Context context) {
        mContext = context;
    }

    public abstract Bundle parseJson(JSONObject json, Bundle params);

    @Override
    public Bundle start(Bundle params) {
        try {
            String json = DataUtil.request(mContext, getUrl(params), CommunicationHelper.REQUEST_TYPE.GET);
            Bundle result = parseJson(json, params);
            if (result != null) {
                result.putString("json", json);
            }
            return result;
        } catch (CommunicationHelper.ApiException e) {
            Log.e(getClass().getSimpleName(), "Request failed", e);
            return null;
        }
    }

    /**
     * Null when the text is not a JSON object.
     */
    @Override
    public Bundle parseJson(String json, Bundle params) {
        try {
            return parseJson(new JSONObject(json), params);
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "Not a JSON object", e);
            return null;
        }
    }
}
