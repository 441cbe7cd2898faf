/*
 * Removes a like from an Instagram media item. When the user is authenticated, start builds a URL
 * carrying both the media id and the access token, fetches it, and parseJson turns the reply's
 * meta code into a boolean under "result"; otherwise the base worker's start handles the bundle.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpsghand.utils.InstagramUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlikeInstagramFeed extends BaseWorker {

    public UnlikeInstagramFeed(Context context) {
        super(context);
    }

    private static final String CODE = "code";
    private static final String META = "meta";

    final String url = "https://api.instagram.com/v1/media/%1$s/likes?access_token=%2$s";

    @Override
    public Bundle start(Bundle bundle) {
        Bundle result = null;
        
        if (InstagramUtils.isAuthenticated(mContext)) {
            String urlToBeCalled = getUrl(bundle);
            try {
                String json;
                // Any failure in the request or parse is swallowed, so callers get null rather
                // than a bundle with "result" set to false.
                json = DataUtil.request(mContext, urlToBeCalled, CommunicationHelper.REQUEST_TYPE.GET);
                result = parseJson(json, bundle);
                if (result != null) {
                    // The raw reply is kept under "json" next to the boolean result.
                    result.putString("json", json);
                }
            } catch (Exception e) {
            }
        } else {
            result = super.start(bundle);
        }

        return result;
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        boolean succeeded = false;
        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONObject meta = jsonObj.optJSONObject(META);
            if (meta != null) {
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
        String token = bundle.getString("token");
        // Example: id "42" and token "t" give ".../media/42/likes?access_token=t"; a token missing
        // from the bundle formats as the text "null".
        String finalUrl = String.format(url, id, token);

        return finalUrl;
    }

}
