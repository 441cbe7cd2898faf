/*
 * Runs one authenticated request for a worker. start builds the URL from the params with getUrl,
 * POSTs it through DataUtil.request with the stored login and password, and passes the body and
 * the same params to the subclass's parseJson.
 */
package com.galvimex.andpsghand.abstracts;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;

public abstract class BaseJsonObjectAuthWorker extends BaseJsonObjectWorker {

    private String LOGIN = "YOUR_LOGIN";
    private String PASS = "YOUR_PASSWORD";

    public BaseJsonObjectAuthWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle params) {
        try {
            final String url = getUrl(params);

            String json = DataUtil.request(
                    mContext,
                    url,
                    CommunicationHelper.REQUEST_TYPE.POST,
                    LOGIN,
                    PASS);

            Bundle result = parseJson(json, params);
            // A null parse result or an ApiException gives null. Otherwise the raw body is also
            // kept in the result under "json".
            if (result != null) {
                result.putString("json", json);
                return result;
            }

        } catch (CommunicationHelper.ApiException e) {
        }
        return null;

    }

}
