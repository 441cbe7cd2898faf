/*
 * Fetches the authenticated user's own Instagram feed through the signed GET base and returns its
 * items as a list. getUrl chooses one of three URL forms from the token, the limit and the
 * optional paging ids in the request bundle. parseJson turns the "data" array of the response into
 * feed items in a new bundle under "result".
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andpsghand.bo.InstagramFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInstagramSelfPicturesList extends BaseInstagramWorker {

    public final static String TAG = GetInstagramSelfPicturesList.class.getSimpleName();

    private final static String DATA = "data";

    /**
     * Placeholders: access token and item count, followed by the paging id in the two variants
     * below.
     */
    private static final String GET_INSTAGRAM_SELF_FEED = "https://api.instagram.com/v1/users/self/feed?access_token=%1$s&count=%2$d";

    private static final String GET_INSTAGRAM_SELF_FEED_MAX_ID = "https://api.instagram.com/v1/users/self/feed?access_token=%1$s&count=%2$d&max_id=%3$s";

    private static final String GET_INSTAGRAM_SELF_FEED_SINCE_ID = "https://api.instagram.com/v1/users/self/feed?access_token=%1$s&count=%2$d&min_id=%3$s";

    public GetInstagramSelfPicturesList(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle params) {
        final String token = params.getString("token");
        final int limit = params.getInt("limit");
        final String maxId = params.getString("max_id");
        final String sinceId = params.getString("since_id");
        // The nested conditional checks max_id first, then since_id, treating empty strings as
        // absent. So since_id "" with no max_id gives the plain URL, and a missing limit becomes
        // count=0.
        return !TextUtils.isEmpty(maxId) ? String.format(GET_INSTAGRAM_SELF_FEED_MAX_ID, token, limit, maxId)
                : !TextUtils.isEmpty(sinceId) ? String.format(GET_INSTAGRAM_SELF_FEED_SINCE_ID, token, limit, sinceId)
                : String.format(GET_INSTAGRAM_SELF_FEED, token, limit);
    }

    @Override
    public Bundle parseJson(final String json, final Bundle data) {
        // A fresh bundle is used so request keys are not echoed back. On a JSON error it is
        // returned empty, and being non-null it still receives the raw "json" entry from the base.
        Bundle bundle = new Bundle();
        try {
            JSONObject timeline = new JSONObject(json);
            if (timeline != null) {
                final ArrayList<InstagramFeed> feedUpdates = new ArrayList<>();
                JSONArray feedsArray = timeline.optJSONArray(DATA);
                for (int i = 0; i < feedsArray.length(); i++) {
                    feedUpdates.add(new InstagramFeed(feedsArray.getJSONObject(i)));
                }
                bundle.putParcelableArrayList("result", feedUpdates);
            }
        } catch (JSONException e) {
        }
        return bundle;
    }

}
