/*
 * Changes the tags on this device's push registration by sending a JSON body that lists the tags
 * to add and remove, together with the registration id and the platform, signed with the secret
 * from KEY. Callers fill the lists with getRegisterNSAPIMatchBundle. getHeaders and getEntity both
 * build the body through getJsonBody, so the signature matches what is sent. parseJson copies a
 * response code from the response JSON into the caller's own bundle.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.R;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.signing.SignatureHelper;
import com.galvimex.signing.workers.SigningBasePutWorker;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTagsAlertsNSApi extends SigningBasePutWorker {
    public static final String ANDROID = "android";

    private static final String DATA_TOKEN = "token";

    private static final String PLATFORM_TYPE = "platform";

    private static final String DATA_ADD = "to_add";
    private static final String DATA_REMOVED = "to_remove";

    public static final String WORKER_RESPONSE_CODE = "WORKER_RESPONSE_CODE";

    public UpdateTagsAlertsNSApi(Context mContext) {
        super(mContext);
    }

    @Override
    public Bundle parseJson(String json, Bundle parameters) {
        try {
            JSONObject json_object = new JSONObject(json);
            // optInt gives 0 when the field is absent; on invalid JSON the exception is swallowed
            // and the input bundle is returned unchanged.
            parameters.putInt(WORKER_RESPONSE_CODE, json_object.optInt(WORKER_RESPONSE_CODE));
        } catch (Exception e) {
        }
        return parameters;
    }

    @Override
    public String getUrl(Bundle parameters) {
        String registrationId = GCMPrefsHelper.getRegistrationId(mContext);

        // Same resource and arguments as GetTagsAlertsNSApi, so reads and writes address the same
        // registration.
        String url = mContext.getString(R.string.gcm_update_tags_nsapi
                , ANDROID
                , registrationId);

        return url;
    }

    @Override
    public List<Header> getHeaders(String url, Bundle args, List<NameValuePair> postParameters) {
        return SignatureHelper.getHeaders(url, postParameters, getClientId(), getSecretKey(args), getJsonBody(args));
    }

    private String getJsonBody(Bundle parameters) {
        JSONObject postParameters = new JSONObject();
        String registrationId = GCMPrefsHelper.getRegistrationId(mContext);

        ArrayList<String> add_tags = parameters.getStringArrayList(RequestManagerHelper.TAGS_ADD);
        ArrayList<String> removed_tags = parameters.getStringArrayList(RequestManagerHelper.TAGS_REMOVE);
        try {
            // A null or empty list leaves its key out, e.g. an add list of a and b with an empty
            // remove list gives a to_add array of a and b and no to_remove key.
            if (add_tags != null && add_tags.size() > 0) {
                JSONArray to_add = new JSONArray();
                for (String id : add_tags) {
                    to_add.put(id);
                }
                postParameters.put(DATA_ADD, to_add);
            }
            if (removed_tags != null && removed_tags.size() > 0) {
                JSONArray to_remove = new JSONArray();
                for (String id : removed_tags) {
                    to_remove.put(id);
                }
                postParameters.put(DATA_REMOVED, to_remove);
            }
            // Token and platform are written even when both lists are empty, so such a request
            // carries only these two fields.
            postParameters.put(DATA_TOKEN, registrationId);
            postParameters.put(PLATFORM_TYPE, ANDROID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postParameters.toString();
    }

    @Override
    public HttpEntity getEntity(Bundle args, List<NameValuePair> postParameters) {
        HttpEntity se = null;
        try {
            se = new StringEntity(getJsonBody(args));
            ((StringEntity)se).setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the base class's entity when StringEntity throws
            // UnsupportedEncodingException.
            se = super.getEntity(args, postParameters);
        }
        return se;
    }

    @Override
    public String getSecretKey(Bundle args) {
        return args.getString(RequestManagerHelper.KEY);
    }
}
