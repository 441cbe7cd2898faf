/*
 * Fetches one page of photos for an album and converts each entry of the "flux" array into a photo
 * item. The items are stored under "result" in the request bundle.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.bo.ItemPhotos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotosWorker extends BaseJsonObjectWorker {

    private final String URL = "http://www.club.example/flux/mobile/photo.php?album=%s&page=%s&limit=%s";
    private final String FLUX = "flux";

    public GetPhotosWorker(Context context) { super(context); }

    @Override
    public String getUrl(Bundle params) {
        // All three values default to zero when absent. %s prints them as plain decimal text, so
        // id 42, page 1 and limit 20 yield album=42&page=1&limit=20.
        long albumId = params.getLong("id");
        int page = params.getInt("page");
        int limit = params.getInt("limit");
        return String.format(URL, albumId, page, limit);
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle params) {
        ArrayList<ItemPhotos> list = new ArrayList<ItemPhotos>();
        // A parse error keeps the photos read before it, so "result" is always present but may be
        // partial or empty.
        try {
            JSONArray news = obj.getJSONArray(FLUX);
            for (int i = 0; i < news.length(); i++) {
                ItemPhotos n = new ItemPhotos(news.getJSONObject(i));
                list.add(n);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.putParcelableArrayList("result", list);
        return params;
    }
}
