/*
 * Base for workers that fetch text with a GET and hand it to parseJson, attaching the raw response
 * under "json".
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.Worker;

public abstract class XmlWorker implements Worker {

    protected final String TAG = getClass().getSimpleName();

    protected final Context mContext;

    public XmlWorker(Context context) {
        // Holding the application context lets the worker outlive the screen that created it
        // without keeping that screen alive.
        mContext = context.getApplicationContext();
    }

    @Override
    public Bundle start(Bundle bundle) {
        Bundle result = null;

        try {
            String response = DataUtil.request(mContext, getUrl(bundle), CommunicationHelper.REQUEST_TYPE.GET);
            result = parseJson(response, bundle);
            result.putString("json", response);
        } catch (Exception e) {
            // Any failure along the way is only logged, and start then returns null.
            Log.e(TAG, e.getMessage());
        }

        return result;
    }

}
