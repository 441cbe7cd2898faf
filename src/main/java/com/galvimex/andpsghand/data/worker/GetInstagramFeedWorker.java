/*
 * Loads a page of an Instagram user's recent media by client id and wraps the whole JSON response
 * in one feeds object under "result". getUrl uses a "next_url" from the request when one is
 * present, which lets a caller continue from a given link. Otherwise it builds the first-page URL
 * from the user id and client id resources.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.InstagramFeeds;

import org.json.JSONObject;

public class GetInstagramFeedWorker extends BaseJsonObjectWorker {

    public final static String TAG = GetInstagramFeedWorker.class.getSimpleName();

    private final static String URL = "https://api.instagram.com/v1/users/%s/media/recent?client_id=%s";

    public GetInstagramFeedWorker(final Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle params) {
        // The request bundle is reused, so "next_url" and any other request keys come back
        // alongside the result.
        InstagramFeeds feed = new InstagramFeeds(obj);
        params.putParcelable("result", feed);
        return params;
    }

    @Override
    public String getUrl(final Bundle params) {
        String url = params.getString("next_url");
        if (TextUtils.isEmpty(url)) {
            final String id = mContext.getString(R.string.instagram_user_id);
            final String clientId = mContext.getString(R.string.instagram_client_id);
            String formattedStr = String.format(URL, id, clientId);
            url = formattedStr;
        }
        return url;
    }

}
