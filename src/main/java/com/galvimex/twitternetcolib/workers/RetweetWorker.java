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
 * Retweets the tweet whose id is in "id" through a signed POST.
 */
public class RetweetWorker extends BasePostTwitterWorker {

    private static final String RETWEET_URL = "https://api.twitter.com/1.1/statuses/retweet/%s.json";

    /**
     * Constructor.
     * 
     * @param context Context to retrieve some values.
     */
    public RetweetWorker(Context context) {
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
        // The tweet id is part of the path. Example: id 42 gives .../statuses/retweet/42.json.
        return String.format(RETWEET_URL, tweetId);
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
        // A new Bundle is returned. result false means the response did not parse as a status
        // object.
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            TwitterUpdate twitterUpdate = new TwitterUpdate(jsonObject);
            bundle.putParcelable("status", twitterUpdate);
            bundle.putBoolean("result", true);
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
        // The id is in the URL, so only the entities flag is posted.
        nameValuePairs.add(new BasicNameValuePair("include_entities", "true"));
        return nameValuePairs;
    }
}
