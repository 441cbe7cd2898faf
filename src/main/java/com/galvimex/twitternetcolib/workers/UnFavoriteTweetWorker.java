/*
 * Turns a tweet id from the request Bundle into a signed POST that removes a favorite, and turns
 * the JSON reply into a result Bundle; the base worker supplies the endpoint through getUrl, the
 * form fields through getKeyValuePair and reply handling through parseJson.
 */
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

public class UnFavoriteTweetWorker extends BasePostTwitterWorker{
private static final String UNFAVORITE_URL = "https://api.twitter.com/1.1/favorites/destroy.json";
    
    private static final String ID = "id";
    
    
    public UnFavoriteTweetWorker(Context mContext) {
        super(mContext);
    }

    @Override
    public String getUrl(Bundle bundle) {
        long status_id = bundle.getLong(ID);
        // The URL holds no format specifiers, so status_id does not change it; the id reaches the
        // server through the form fields.
        return String.format(UNFAVORITE_URL, status_id);
    }

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        // A fresh Bundle is returned, not the incoming one: "result" is true when the reply parses
        // into a TwitterUpdate stored under "status", and false on any JSONException.
        Bundle b = new Bundle();
        JSONObject obj;
        try {
            obj = new JSONObject(json);
            TwitterUpdate update = new TwitterUpdate(obj);
            b.putParcelable("status", update);
            b.putBoolean("result", true);
        } catch (JSONException e) {
            b.putBoolean("result", false);
        }
        return b;
    }

    @Override
    protected List<NameValuePair> getKeyValuePair(Bundle bundle) {
        List<NameValuePair> varParams = new ArrayList<NameValuePair>();
        varParams.add(new BasicNameValuePair(ID, bundle.getString(ID)));
        varParams.add(new BasicNameValuePair("include_entities", "true"));

        return varParams;
    }

}
