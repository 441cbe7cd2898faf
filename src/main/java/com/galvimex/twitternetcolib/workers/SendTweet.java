package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.bo.TwitterUpdate;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a new tweet from "text", optionally as a reply to the tweet in "id".
 */
public class SendTweet extends BasePostTwitterWorker {
    
    private static final String SEND_TWEET_URL = "https://api.twitter.com/1.1/statuses/update.json";
    private static final String ERRORS = "errors";

    /**
     * Constructor.
     * 
     * @param context Context to retrieve some values.
     */
    public SendTweet(Context context) {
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
        long tweetId = bundle.getLong("id");
        // SEND_TWEET_URL has no placeholder, so the id does not change the URL; it is only used as
        // the reply target.
        return String.format(SEND_TWEET_URL, tweetId);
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
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // An "errors" member in the response reports failure without building a status.
            if (jsonObject.has(ERRORS)) {
                bundle.putBoolean("result", false);
            } else {
                TwitterUpdate twitterUpdate = new TwitterUpdate(jsonObject);
                bundle.putParcelable("status", twitterUpdate);
                bundle.putBoolean("result", true);
            }
        } catch (JSONException e) {
            bundle.putBoolean("result", false);
        }
        return bundle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<NameValuePair> getKeyValuePair(Bundle bundle) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("status", bundle.getString("text")));
        nameValuePairs.add(new BasicNameValuePair("include_entities", "true"));
        long inReplyToStatusId = bundle.getLong("id");
        // -1 means this is not a reply; any other id is sent as the tweet being replied to.
        if (inReplyToStatusId != -1) {
            nameValuePairs.add(new BasicNameValuePair("in_reply_to_status_id", String.valueOf(inReplyToStatusId)));
        }
        return nameValuePairs;
    }
}
