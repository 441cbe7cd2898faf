/*
 * Overrides the two BaseTwitterWorker hooks for the search endpoint. getUrl builds the request
 * from the bundle's query, page size and paging ids. parseJson turns the answer's statuses array
 * into TwitterUpdate objects and puts them back into the same bundle under RECEIVER_RESULT.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The tweets that match a query (a hashtag), newest first, paged like a timeline by max_id and
 * since_id.
 */
public class SearchTweets extends BaseTwitterWorker {

    /**
     * %s takes the encoded query and %d the page size.
     */
    private static final String SEARCH_URL = "https://api.twitter.com/1.1/search/tweets.json?include_entities=true&q=%s&count=%d";

    public SearchTweets(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle bundle) {
        // Uri.encode turns "#android" into "%23android", so the hash is not read as a URL
        // fragment.
        String url = String.format(SEARCH_URL, Uri.encode(bundle.getString(TwitterRequestManagerHelper.QUERY)),
                bundle.getInt(TwitterRequestManagerHelper.LIMIT));
        // A default of -1 marks an absent id; only positive ids count.
        long maxId = bundle.getLong(TwitterRequestManagerHelper.MAX_ID, -1);
        long sinceId = bundle.getLong(TwitterRequestManagerHelper.SINCE_ID, -1);
        if (maxId > 0) {
            // max_id wins over since_id. Subtracting one leaves out the last tweet already shown:
            // maxId 500 asks for ids up to 499.
            return url + "&max_id=" + (maxId - 1);
        }
        // since_id alone asks for tweets newer than it; with neither id, the first page is asked
        // for.
        return sinceId > 0 ? url + "&since_id=" + sinceId : url;
    }

    @Override
    public Bundle parseJson(String json, Bundle parameters) {
        try {
            // A missing "statuses" key or an answer that is not an object throws JSONException.
            JSONArray statuses = new JSONObject(json).getJSONArray("statuses");
            ArrayList<TwitterUpdate> updates = new ArrayList<TwitterUpdate>();
            for (int i = 0; i < statuses.length(); i++) {
                updates.add(new TwitterUpdate(statuses.getJSONObject(i)));
            }
            parameters.putParcelableArrayList(TwitterRequestManagerHelper.RECEIVER_RESULT, updates);
            return parameters;
        } catch (JSONException e) {
            // Any malformed answer gives null, never a partial list.
            return null;
        }
    }
}
