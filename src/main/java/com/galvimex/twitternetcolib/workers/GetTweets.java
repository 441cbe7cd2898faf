package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the timeline of the screen name given as "twitterName", including retweets.
 */
public class GetTweets extends BaseTwitterWorker {

    private static final String GET_TWITTER_TIMELINE = "https://api.twitter.com/1.1/statuses/user_timeline.json?include_entities=true&include_rts=true&screen_name=%s&page=%s&count=%s";
    private static final String GET_TWITTER_TIMELINE_MAX_ID = "https://api.twitter.com/1.1/statuses/user_timeline.json?include_entities=true&include_rts=true&screen_name=%s&max_id=%s&count=%s";
    private static final String GET_TWITTER_TIMELINE_SINCE_ID = "https://api.twitter.com/1.1/statuses/user_timeline.json?include_entities=true&include_rts=true&screen_name=%s&since_id=%s&count=%s";
    private static final String ERRORS = "errors";

    /**
     * Constructor.
     * 
     * @param context Context to retrieve some values.
     */
    public GetTweets(Context context) {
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
        String search = bundle.getString("twitterName");
        int limit = bundle.getInt("limit");
        int page = bundle.getInt("page");
        // One is subtracted because max_id is inclusive. Example: 500 becomes 499. Without the key
        // the value is -2, so the next option is used.
        long maxid = bundle.getLong("max_id", -1) - 1;
        long sinceid = bundle.getLong("since_id", -1);
        // Priority is max_id, then since_id, then page. The screen name is inserted into the URL
        // as given.
        return maxid > 0 ? String.format(GET_TWITTER_TIMELINE_MAX_ID, search, maxid, limit) : sinceid > 0 ? String.format(GET_TWITTER_TIMELINE_SINCE_ID, search, sinceid, limit)
                : String.format(GET_TWITTER_TIMELINE, search, page, limit);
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
            if (timeline.length() != 0) {
                ArrayList<TwitterUpdate> twitterUpdates = new ArrayList<TwitterUpdate>();
                for (int i = 0; i < timeline.length(); i++) {
                    // Unlike GetMyTweets, a JSONException on any entry drops the whole list and
                    // goes to the error branch.
                    twitterUpdates.add(new TwitterUpdate(timeline.getJSONObject(i)));
                }
                parameters.putParcelableArrayList("result", twitterUpdates);
            }
        } catch (JSONException exception) {
            // errors
            try {
                // A failed request returns an object with an "errors" array. Only the first
                // error's message and code are copied into the request bundle.
                JSONObject errorsObject = new JSONObject(jsonResult);
                if (errorsObject.has(ERRORS)) {
                    JSONArray errors = errorsObject.getJSONArray(ERRORS);
                    if (errors != null && errors.length() > 0) {
                        JSONObject errorObj = errors.getJSONObject(0);
                        parameters.putString("message", DataUtil.manageString(errorObj, "message"));
                        parameters.putInt("code", DataUtil.manageInt(errorObj, "code"));
                    }
                }
            } catch (JSONException exception2) {
            }
        }
        return parameters;
    }
}
