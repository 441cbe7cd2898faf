/*
 * Registers this device for pushes by posting a JSON body that holds the stored registration id,
 * the platform, the language, the device UUID and the package name, signed with the secret from
 * the KEY argument. getEntity and getHeaders each build that body through getJsonBody, so the
 * signature covers the same fields that are sent. The outcome is judged only by the code read from
 * the parameters under WORKER_RESPONSE_CODE, never by the response body.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.R;
import com.galvimex.andpush.data.AlertHelper;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.signing.SignatureHelper;
import com.galvimex.signing.workers.SigningBasePostWorker;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterManualAlertsNSApi extends SigningBasePostWorker {
    private static final String TAG = "RegisterManualAlertsNSApi";

    public static final String ANDROID = "android";

    private static final String DATA_TOKEN = "token";

    private static final String PLATFORM_TYPE = "platform";
    private static final String DATA_LANGUE = "lang";
    private static final String DATA_UUID = "device_uuid";
    private static final String DATA_PACKAGE_NAME = "bundle";

    private static final String WORKER_RESPONSE_CODE = "WORKER_RESPONSE_CODE";

    public RegisterManualAlertsNSApi(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle parameters) {
        Bundle resultBundle = new Bundle();

        // getInt gives 0 when the key is absent, which counts as failure; only 201 Created or 204
        // No Content count as success.
        int response_code = parameters.getInt(WORKER_RESPONSE_CODE);
        boolean result = (response_code == HttpStatus.SC_CREATED || response_code == HttpStatus.SC_NO_CONTENT) ? true : false;

        resultBundle.putBoolean(RequestManagerHelper.RECEIVER_RESULT, result);
        return resultBundle;
    }

    @Override
    public String getUrl(Bundle parameters) {
        return mContext.getString(R.string.gcm_register_url_nsapi);
    }

    @Override
    public String getSecretKey(Bundle args) {
        return args.getString(RequestManagerHelper.KEY);
    }

    @Override
    public List<Header> getHeaders(String url, Bundle args, List<NameValuePair> postParameters) {
        // The body is rebuilt here rather than shared with getEntity, so any field added to the
        // request must go through getJsonBody to keep the signed body and the sent body equal.
        return SignatureHelper.getHeaders(url, postParameters, getClientId(), getSecretKey(args), getJsonBody(args));
    }

    private String getJsonBody(Bundle parameters) {
        JSONObject jsonObject = new JSONObject();
        String registrationId = GCMPrefsHelper.getRegistrationId(mContext);

        try {
            jsonObject.put(RegisterManualAlertsNSApi.DATA_TOKEN, registrationId);
            jsonObject.put(RegisterManualAlertsNSApi.PLATFORM_TYPE, RegisterManualAlertsNSApi.ANDROID);
            jsonObject.put(DATA_LANGUE, Locale.getDefault().getLanguage());
            jsonObject.put(DATA_UUID, AlertHelper.getUUID(mContext));
            jsonObject.put(DATA_PACKAGE_NAME, mContext.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public HttpEntity getEntity(Bundle args, List<NameValuePair> postParameters) {
        HttpEntity se = null;
        try {
            se = new StringEntity(getJsonBody(args));
            ((StringEntity)se).setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // StringEntity(String) can throw UnsupportedEncodingException; in that case the base
            // class's getEntity is used instead of the JSON entity.
            se = super.getEntity(args, postParameters);
        }
        return se;
    }
}
