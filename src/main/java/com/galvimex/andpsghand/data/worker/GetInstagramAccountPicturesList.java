/*
 * Fetches a given Instagram user's recent media through the signed GET base and returns it as a
 * list of feed items. getUrl picks one of three URL forms from the request bundle: the max_id form
 * when max_id is set, the min_id form when only since_id is set, and otherwise the plain form.
 * parseJson then reads the "data" array into a fresh bundle under "result".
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

public class GetInstagramAccountPicturesList extends BaseInstagramWorker {

    private final static String DATA = "data";

    /**
     * Positional placeholders: user id, access token and item count, followed by the paging id in
     * the two variants below.
     */
    private static final String GET_INSTAGRAM_LIST_TIMELINE = "https://api.instagram.com/v1/users/%1$s/media/recent/?access_token=%2$s&count=%3$d";

    private static final String GET_INSTAGRAM_LIST_TIMELINE_MAX_ID = "https://api.instagram.com/v1/users/%1$s/media/recent/?access_token=%2$s&count=%3$d&max_id=%4$s";

    private static final String GET_INSTAGRAM_LIST_TIMELINE_SINCE_ID = "https://api.instagram.com/v1/users/%1$s/media/recent/?access_token=%2$s&count=%3$d&min_id=%4$s";

    public GetInstagramAccountPicturesList(final Context context) {
        super(context);
    }

    @Override
    public String getUrl(final Bundle params) {
        final String id = params.getString("id");
        final String token = params.getString("token");
        // getInt yields 0 when "limit" is absent, which is then sent as count=0.
        final int limit = params.getInt("limit");
        final String maxId = params.getString("max_id");
        final String sinceId = params.getString("since_id");
        String url;
        // max_id wins when both ids are set: max_id "a" with since_id "b" produces the max_id form
        // and drops since_id. An empty string counts as absent.
        if (!TextUtils.isEmpty(maxId)) {
            url = String.format(GET_INSTAGRAM_LIST_TIMELINE_MAX_ID, id, token, limit, maxId);
        } else if (!TextUtils.isEmpty(sinceId)) {
            url = String.format(GET_INSTAGRAM_LIST_TIMELINE_SINCE_ID, id, token, limit, sinceId);
        } else {
            url = String.format(GET_INSTAGRAM_LIST_TIMELINE, id, token, limit);
        }
        return url;
    }

    @Override
    public Bundle parseJson(final String json, final Bundle data) {
        // Results go into a new bundle, so request keys are not echoed back. On a JSON error it is
        // returned empty, and because it is non-null the base still adds the raw "json" entry.
        Bundle bundle = new Bundle();
        try {
            JSONObject timeline = new JSONObject(json);
            if (timeline != null) {
                ArrayList<InstagramFeed> feedUpdates = new ArrayList<>();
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
