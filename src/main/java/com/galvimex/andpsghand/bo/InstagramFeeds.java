/*
 * Wraps one page of feed results: the posts in the "data" array and "next_url" from the nested
 * "pagination" object, read through DataUtil's two-key lookup. The private Parcel constructor is
 * reached only through CREATOR. It reads the list with InstagramFeed.CREATOR, matching the
 * writeTypedList call.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramFeeds implements Parcelable{

    private final static String PAGINATION = "pagination";
    private final static String URL = "next_url";
    private final static String NEXT_MAX_ID = "next_max_id";
    private final static String DATA = "data";

    public final List<InstagramFeed> data;
    public final String next_url;

    public InstagramFeeds(JSONObject rawData) {
        // With no data array the list stays empty rather than null.
        data = new ArrayList<InstagramFeed>();
        JSONArray feedsArray = rawData.optJSONArray(DATA);
        if (feedsArray != null) {
            for (int i = 0; i < feedsArray.length(); i++) {
                data.add(new InstagramFeed(feedsArray.optJSONObject(i)));
            }
        }
        next_url = DataUtil.manageString(rawData, PAGINATION, URL);
    }

    private InstagramFeeds(Parcel in) {
        data = in.createTypedArrayList(InstagramFeed.CREATOR);
        next_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written first, then the URL, and the Parcel constructor reads them in this
        // order.
        dest.writeTypedList(data);
        dest.writeString(next_url);
    }

    public static final Parcelable.Creator<InstagramFeeds> CREATOR = new Parcelable.Creator<InstagramFeeds>() {

        public InstagramFeeds createFromParcel(Parcel source) {
            return new InstagramFeeds(source);
        }

        public InstagramFeeds[] newArray(int size) {
            return new InstagramFeeds[size];
        }
    };
}
