package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches the authenticated user's home timeline, page by page or relative to a known tweet id.
 */
public class GetMyTweets extends BaseTwitterWorker {

    private static final String GET_TWITTER_TIMELINE = "https://api.twitter.com/1.1/statuses/home_timeline.json?include_entities=true&include_my_retweet=1&page=%s&count=%s";
    private static final String GET_TWITTER_TIMELINE_MAX_ID = "https://api.twitter.com/1.1/statuses/home_timeline.json?include_entities=true&include_my_retweet=1&max_id=%s&count=%s";
    private static final String GET_TWITTER_TIMELINE_SINCE_ID = "https://api.twitter.com/1.1/statuses/home_timeline.json?include_entities=true&include_my_retweet=1&since_id=%s&count=%s";

    /**
     * Constructor.
     * 
     * @param context Context to retrieve some values.
     */
    public GetMyTweets(Context context) {
        super(context);
    }

    /**
     * Returns the URL to be called for this worker.
     * 
     * @param bundle Bundle containing worker attributes.
     * @return URL to be called for this worker.
     */
    @Override
    public String getUrl(Bundle bundle) {
        int limit = bundle.getInt("limit");
        int page = bundle.getInt("page");
        // max_id is inclusive on the API, so one is subtracted to skip the tweet already held.
        // Example: max_id 1000 requests max_id=999. A missing value gives -2 and is ignored.
        long maxid = bundle.getLong("max_id", -1) - 1;
        long sinceid = bundle.getLong("since_id", -1);
        // Priority is max_id, then since_id, then page. Only ids greater than 0 count, so max_id 1
        // falls through to the next option.
        return maxid > 0 ? String.format(GET_TWITTER_TIMELINE_MAX_ID, maxid, limit) : sinceid > 0 ? String.format(GET_TWITTER_TIMELINE_SINCE_ID, sinceid, limit)
                : String.format(GET_TWITTER_TIMELINE, page, limit);
    }

    /**
     * Returns a populated Bundle using the JSON result of the request and the Bundle containing the request arguments.
     * 
     * @param jsonResult JSON result of the called URL.
     * @param parameters Bundle containing the request arguments.
     * @return Bundle populated with the parsed JSON data.
     */
    @Override
    public Bundle parseJson(String jsonResult, Bundle parameters) {
        try {
            JSONArray timeline = new JSONArray(jsonResult);
            // An empty array or unparseable body adds no "result" key, and the request bundle is
            // returned unchanged.
            if (timeline.length() != 0) {
                ArrayList<TwitterUpdate> twitterUpdates = new ArrayList<TwitterUpdate>();
                for (int i = 0; i < timeline.length(); i++) {
                    try {
                        // An entry that fails to parse is skipped, so the list may be shorter than
                        // the response.
                        twitterUpdates.add(new TwitterUpdate(timeline.getJSONObject(i)));
                    } catch (Exception exception) {
                    }
                }
                parameters.putParcelableArrayList("result", twitterUpdates);
            }
        } catch (JSONException exception) {

        }
        return parameters;
    }
}
