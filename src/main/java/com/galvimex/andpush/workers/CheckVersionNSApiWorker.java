/*
 * Fetches the version information for this app and turns the application object in the response
 * into a Version, which it places in the caller's bundle. The URL is filled from a string resource
 * with the package name and the device language, and the signing secret comes from the KEY
 * argument.
 */
package com.galvimex.andpush.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpush.R;
import com.galvimex.andpush.bo.Version;
import com.galvimex.andpush.data.RequestManagerHelper;
import com.galvimex.signing.workers.SigningBaseWorker;

import java.util.Locale;

import org.json.JSONObject;

public class CheckVersionNSApiWorker extends SigningBaseWorker {

    public static final String APPLICATION = "application";

    public CheckVersionNSApiWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle parameters) {
        try {
            JSONObject json_object = new JSONObject(json);
            Version version = new Version(json_object.optJSONObject(APPLICATION));

            parameters.putParcelable(RequestManagerHelper.RECEIVER_RESULT, version);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including invalid JSON, makes the worker return null instead of
            // the input bundle.
            parameters = null;
        }
        return parameters;
    }

    @Override
    public String getUrl(Bundle parameters) {
        String url = mContext.getString(R.string.check_version_url_nsapi, mContext.getPackageName(), Locale.getDefault().getLanguage());

        return url;
    }

    @Override
    public String getSecretKey(Bundle args) {
        return args.getString(RequestManagerHelper.KEY);
    }

}
