/*
 * Removes this device's push registration by requesting a URL built from the platform name and the
 * stored registration id, and reports the outcome as a boolean under RECEIVER_RESULT. Only 200 OK
 * or 204 No Content count as success; a missing response code reads as 0 and counts as failure.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.R;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.signing.workers.SigningBaseDeleteWorker;

import org.apache.http.HttpStatus;

public class UnRegisterManualAlertsNSApi extends SigningBaseDeleteWorker {
    private static final String ANDROID = "android";

    private static final String WORKER_RESPONSE_CODE = "WORKER_RESPONSE_CODE";

    public UnRegisterManualAlertsNSApi(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle parameters) {
        Bundle resultBundle = new Bundle();

        int response_code = parameters.getInt(WORKER_RESPONSE_CODE);
        boolean result = (response_code == HttpStatus.SC_OK || response_code == HttpStatus.SC_NO_CONTENT) ? true : false;

        if (result) {
            resultBundle.putBoolean(RequestManagerHelper.RECEIVER_RESULT, true);
        } else {
            resultBundle.putBoolean(RequestManagerHelper.RECEIVER_RESULT, false);
        }
        return resultBundle;
    }

    @Override
    public String getUrl(Bundle parameters) {

        String registrationId = GCMPrefsHelper.getRegistrationId(mContext);

        // The resource string must hold two format slots, which are filled with android and then
        // the registration id.
        String url = String.format(mContext.getString(R.string.gcm_unregister_url_nsapi)
                , ANDROID, registrationId);

        return url;
    }

    @Override
    public String getSecretKey(Bundle args) {
        return args.getString(RequestManagerHelper.KEY);
    }
}
