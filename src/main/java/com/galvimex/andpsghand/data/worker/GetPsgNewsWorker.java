/*
 * Fetches one page of articles in a given category for the app's language. Each entry of the
 * "articles" array becomes a news item, stored under "result" in the request bundle.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.PsgNews;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPsgNewsWorker extends BaseJsonObjectWorker {

    /**
     * Page number used when the request gives none.
     */
    public static final int FIRST_PAGE = 1;
    public final static String TAG = GetPsgNewsWorker.class.getSimpleName();

    /**
     * Category sent as cat_article when the request has no "type".
     */
    public static final int NEWS = 1;

    private final String URL = "http://club.example/%s/export/block/json-list-articles-85.json?cat_article=%d&page=%d";
    private final String ARTICLES = "articles";

    /**
     * Set in the constructor and read by getUrl for the language string; it shadows the inherited
     * field of the same name.
     */
    private Context mContext;

    public GetPsgNewsWorker(Context c) {
        super(c);
        mContext = c;
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle params) {
        ArrayList<PsgNews> news_list = new ArrayList<PsgNews>();
        // On a JSON error the loop stops, and the articles already read are still stored.
        try {
            JSONArray news = obj.getJSONArray(ARTICLES);
            for(int i = 0; i < news.length(); i++){
                PsgNews n = new PsgNews(news.getJSONObject(i));
                news_list.add(n);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putParcelableArrayList("result", news_list);
        return params;
    }

    @Override
    public String getUrl(Bundle params) {
        // With no type or page, the query ends cat_article=1&page=1; type 3 with page 2 gives
        // cat_article=3&page=2.
        int category = params.getInt("type", NEWS);
        int page = params.getInt("page", FIRST_PAGE);
        String finalUrl = String.format(URL,
                mContext.getString(R.string.lang),
                category,
                page);
        return finalUrl;
    }

}
