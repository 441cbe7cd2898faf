/*
 * Holds a post's location as an id, a name, and a latitude and longitude kept as strings. It is
 * read from a JSON object and carried between components as a Parcelable. The parcel constructor
 * reads the fields in the order writeToParcel writes them (id, name, latitude, longitude), and
 * CREATOR rebuilds instances through that constructor.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Where a post was taken; every field is empty when the post has no "location".
 */
public class InstagramLocation implements Parcelable {

    /**
     * Keys that the JSON constructor reads from the location object.
     */
    private final static String ID = "id";
    private final static String NAME = "name";
    private final static String LATITUDE = "latitude";
    private final static String LONGITUDE = "longitude";

    public final long id;
    public final String name;
    public final String latitude;
    public final String longitude;

    public InstagramLocation(JSONObject objLocation) {
        id = DataUtil.manageLong(objLocation, ID);
        name = DataUtil.manageString(objLocation, NAME);
        latitude = DataUtil.manageString(objLocation, LATITUDE);
        longitude = DataUtil.manageString(objLocation, LONGITUDE);
    }

    /**
     * Must read in the exact order writeToParcel writes, because reordering either side shifts
     * every later field.
     */
    public InstagramLocation(Parcel source) {
        id = source.readLong();
        name = source.readString();
        latitude = source.readString();
        longitude = source.readString();
    }

    /**
     * No file descriptors are written, so there are no special content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(latitude);
        dest.writeString(longitude);
    }

    public static final Parcelable.Creator<InstagramLocation> CREATOR = new Parcelable.Creator<InstagramLocation>() {

        public InstagramLocation createFromParcel(Parcel in) {
            return new InstagramLocation(in);
        }

        public InstagramLocation[] newArray(int size) {
            return new InstagramLocation[size];
        }
    };
}
