/*
 * Pages through a video list feed: getUrl picks the language and page, and parseJson turns the
 * "videos" array into DailyMotionVideo objects returned under "result".
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseJsonObjectWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.DailyMotionVideo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetVideosDailyWorker extends BaseJsonObjectWorker {

    private static final String TAG = GetVideosDailyWorker.class.getSimpleName();
    
    private final String URL   = "http://club.example/%s/export/block/json-list-videos-93.json?page=%d";

    private final String VIDEO = "videos";

    public GetVideosDailyWorker(Context context) {
        super(context);
    }
    
    @Override
    public Bundle parseJson(JSONObject json, Bundle bundle) {
        ArrayList<DailyMotionVideo> videos = new ArrayList<DailyMotionVideo>();
        try {
            // optJSONArray returns null instead of throwing when "videos" is absent, so a missing
            // or empty array yields an empty list rather than an error.
            JSONArray videosList = json.optJSONArray(VIDEO);
            if (videosList != null && videosList.length() > 0) {
                int size = videosList.length();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        videos.add(new DailyMotionVideo(videosList.getJSONObject(i)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bundle.putParcelableArrayList(
                "result", videos);

        return bundle;
    }

    @Override
    public String getUrl(Bundle bundle) {
        // The page defaults to 1 when the caller sets none; for page 3 the first %s takes the
        // language resource and %d takes 3.
        int page = bundle.getInt("page", 1);

        return String.format(URL, mContext.getString(R.string.lang), page);
    }
}
