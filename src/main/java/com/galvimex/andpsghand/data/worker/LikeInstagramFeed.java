/*
 * Likes one Instagram media item through the v1 API. getUrl places the media id in the path,
 * getKeyValuePair supplies the access token as a POST form field, and parseJson reports success as
 * a boolean under "result".
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andpsghand.helpers.InstagramPrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeInstagramFeed extends BasePostInstagramWorker {

    public static final String TAG = LikeInstagramFeed.class.getSimpleName();

    private static final String ACCESS_TOKEN = "access_token";
    private static final String CODE = "code";
    private static final String META = "meta";

    final String url = "https://api.instagram.com/v1/media/%1$s/likes";

    private Context mContext;

    public LikeInstagramFeed(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected List<NameValuePair> getKeyValuePair(Bundle bundle) {
        ArrayList<NameValuePair> arguments = new ArrayList<NameValuePair>();
        String token = bundle.getString("token");
        // An empty token in the request bundle falls back to the token saved in preferences by the
        // sign-in task.
        if (token.isEmpty()) {
            token = InstagramPrefsHelper.getOauthToken(mContext);
        }
        arguments.add(new BasicNameValuePair(ACCESS_TOKEN, token));
        return arguments;
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        boolean succeeded = false;
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject meta = jsonObj.optJSONObject(META);
            if (meta != null) {
                // Only a "meta.code" of 200 counts as success; a missing meta, any other code or
                // unparseable text leaves false.
                succeeded = meta.optInt(CODE) == 200;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bundle.putBoolean("result", succeeded);

        return bundle;
    }

    @Override
    public String getUrl(Bundle bundle) {
        String id = bundle.getString("id");
        // %1$s is a positional placeholder, so the id lands between "media/" and "/likes".
        String finalUrl = String.format(url, id);

        return finalUrl;
    }

}
