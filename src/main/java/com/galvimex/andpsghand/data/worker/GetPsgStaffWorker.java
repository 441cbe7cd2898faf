/*
 * Fetches the staff list for the app's language and turns each entry of the "staff" array into a
 * staff item. The list is stored under "result" in the request bundle, which is then returned.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.PsgStaff;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPsgStaffWorker extends BaseJsonObjectWorker {

    public final static String TAG = GetPsgStaffWorker.class.getSimpleName();

    /**
     * Key of the array read from the response object.
     */
    public final static String STAFF = "staff";

    private final String URL = "http://club.example/%s/export/block/json-list-staff-94.json";

    public GetPsgStaffWorker(Context c) {
        super(c);
    }

    @Override
    public Bundle parseJson(JSONObject obj, Bundle params) {
        ArrayList<PsgStaff> staffList = new ArrayList<PsgStaff>();
        try {
            // A JSONException is logged and the list built so far is kept, so "result" is always
            // set, though possibly empty.
            JSONArray staffArr = obj.getJSONArray(STAFF);
            for (int i = 0; i < staffArr.length(); i++) {
                PsgStaff staff = new PsgStaff(staffArr.getJSONObject(i));
                staffList.add(staff);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        params.putParcelableArrayList("result", staffList);
        return params;
    }

    @Override
    public String getUrl(Bundle params) {
        // Uses the inherited context for the language code; no request parameter affects the URL.
        String finalUrl = String.format(URL,
                mContext.getString(R.string.lang));
        return finalUrl;
    }
}
