/*
 * Loads the match calendar as JSON for the app's language and converts each entry of the "matches"
 * array into a calendar item. The list is stored under "result" in the request bundle.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.ItemCalendar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCalendarWorker extends BaseJsonObjectWorker {

    public final static String TAG = GetCalendarWorker.class.getSimpleName();

    private final String URL = "http://club.example/%s/export/block/json-list-match-96.json";
    private final String MATCHES = "matches";

    public GetCalendarWorker(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        // Takes no request parameters; only the language code from resources varies the URL.
        return String.format(URL,mContext.getString(R.string.lang));
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle params){
        ArrayList<ItemCalendar> flux_tab = new ArrayList<ItemCalendar>();
        // The list is stored only after the whole array parses, so any JSONException leaves
        // "result" unset and the bundle comes back without it.
        try {
            JSONArray flux = obj.getJSONArray(MATCHES);
            for(int i = 0; i < flux.length(); i++){
                ItemCalendar info = new ItemCalendar(flux.getJSONObject(i));

                flux_tab.add(info);
            }
            params.putParcelableArrayList("result", flux_tab);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }
}
