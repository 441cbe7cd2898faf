/*
 * Finds a single article by id: it downloads the article list for the current language, scans
 * every entry and returns the match as a parcelable under "result".
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.PsgNews;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapsInfoWorker extends BaseJsonObjectWorker {

    public static final String TAG = MapsInfoWorker.class.getSimpleName();

    public static final String INFORMATIONS = "Informations";
    
    public static final String URL = "http://club.example/%s/export/block/json-list-articles-cold-86.json";
    private final String ARTICLES = "articles";
    
    private Context mContext;

    public MapsInfoWorker(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        PsgNews information = null;
        // getInt yields 0 when "id" is absent, so only an article whose id is 0 could then match.
        int id = bundle.getInt("id");
        try {
            JSONArray news = json.getJSONArray(ARTICLES);

            for (int i = 0; i < news.length(); i++) {
                PsgNews n = new PsgNews(news.getJSONObject(i));
                // The loop does not stop at a match, so with duplicate ids the last one wins; no
                // match leaves null in "result".
                if (n.id == id) {
                    information = n;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bundle.putParcelable("result", information);
        return bundle;
    }

    @Override
    public String getUrl(Bundle bundle) {
        String finalUrl = String.format(URL, mContext.getString(R.string.lang));

        return finalUrl;
    }

}
