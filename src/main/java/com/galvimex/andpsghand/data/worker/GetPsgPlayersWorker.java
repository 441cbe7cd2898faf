/*
 * Fetches the player roster for the app's language and converts each entry of its "staff" array
 * into a player item. The list is stored under "result" in the request bundle.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.PsgPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPsgPlayersWorker extends BaseJsonObjectWorker {

    public final static String TAG = GetPsgPlayersWorker.class.getSimpleName();

    /**
     * Only the language code is substituted; the query string is fixed, so request parameters
     * never change the URL.
     */
    private final String URL = "http://club.example/%s/export/block/json-list-players-95.json?season=2016";
    private final String STAFF = "staff";

    /**
     * Set in the constructor and used by getUrl; it shadows the inherited field of the same name.
     */
    private Context mContext;

    public GetPsgPlayersWorker(Context c) {
        super(c);
        mContext = c;
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle params) {
        ArrayList<PsgPlayer> players = new ArrayList<PsgPlayer>();
        try {
            JSONArray staff = obj.getJSONArray(STAFF);
            for (int i = 0; i < staff.length(); i++) {
                PsgPlayer player = new PsgPlayer(staff.getJSONObject(i));
                players.add(player);
            }
        } catch (JSONException e) {
            // The error is logged rather than rethrown, so players parsed before the failure are
            // still returned under "result".
            Log.e(TAG, e.getMessage());
        }
        params.putParcelableArrayList("result", players);
        return params;
    }

    @Override
    public String getUrl(Bundle params) {
        String finalStr = String.format(URL,
                mContext.getString(R.string.lang));
        return finalStr;
    }
}
