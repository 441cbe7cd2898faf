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
 * Marks a tweet as a favorite through a signed POST.
 */
public class FavoriteTweetWorker extends BasePostTwitterWorker {

    private static final String FAVORITE_URL = "https://api.twitter.com/1.1/favorites/create.json";

    private static final String ID = "id";

    /**
     * Constructor.
     * 
     * @param context Context to retrieve some values.
     */
    public FavoriteTweetWorker(Context context) {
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
        long tweetId = bundle.getLong(ID);
        // FAVORITE_URL has no placeholder, so the format leaves it unchanged; the tweet id travels
        // as a POST parameter.
        return String.format(FAVORITE_URL, tweetId);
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
        // Returns a new Bundle rather than the request one. "result" tells whether the response
        // parsed as a status object.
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
        nameValuePairs.add(new BasicNameValuePair(ID, bundle.getString(ID)));
        // Asks Twitter to include entities in the returned status, so it can be displayed with
        // links.
        nameValuePairs.add(new BasicNameValuePair("include_entities", "true"));
        return nameValuePairs;
    }
}
