/*
 * Fetches one page of the gallery list as JSON and turns each entry of its "galleries" array into
 * an album item. getUrl fills in the language code from resources and the page number. parseJson
 * stores the resulting list under "result" in the same request bundle and returns it.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.ItemAlbums;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlbumsWorker extends BaseJsonObjectWorker {

    public final static String TAG = GetAlbumsWorker.class.getSimpleName();

    private final String URL = "http://club.example/%s/export/block/json-list-gallery-92.json?page=%d";
    private final String GALLERIES = "galleries";

    public GetAlbumsWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        // Page defaults to 1 when the caller sets none; with language code en and page 2, the path
        // starts with /en/ and the query ends with page=2.
        int page = params.getInt("page", 1);
        String finalUrl = String.format(URL,
                mContext.getString(R.string.lang),
                page);
        return finalUrl;
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle params) {
        ArrayList<ItemAlbums> list = new ArrayList<ItemAlbums>();
        // A missing array or a bad entry stops the loop, but the items read so far are still
        // stored, so a failure yields a partial or empty list rather than no result.
        try {
            JSONArray news = obj.getJSONArray(GALLERIES);
            for (int i = 0; i < news.length(); i++) {
                ItemAlbums n = new ItemAlbums(news.getJSONObject(i));
                list.add(n);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putParcelableArrayList("result", list);
        return params;
    }
}
