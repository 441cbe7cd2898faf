/*
 * Holds version data read from a JSON object (current and minimum version numbers, update URL,
 * platform, bundle) and passes it between Android components as a Parcelable.
 */
package com.galvimex.andpush.bo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Version implements Parcelable {
    private static final String CURRENT_VERSION = "current_version";
    private static final String UPDATE_URL = "update_url";
    private static final String MIN_VERSION = "min_version";
    private static final String PLATFORM = "platform";
    private static final String BUNDLE = "bundle";

    public final int current_version;
    public final String update_url;
    public final int min_version;
    public final String platform;
    public final String bundle;

    /**
     * optInt returns -1 when a version key is absent or cannot be read as a number, so -1 marks an
     * unknown version, while optString returns an empty string for an absent key.
     */
    public Version(final JSONObject json) {
        current_version = json.optInt(CURRENT_VERSION, -1);
        update_url = json.optString(UPDATE_URL);
        min_version = json.optInt(MIN_VERSION, -1);
        platform = json.optString(PLATFORM);
        bundle = json.optString(BUNDLE);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (int, string, int, string,
     * string); changing one order without the other misaligns every later field.
     */
    public Version(final Parcel in) {
        current_version = in.readInt();
        update_url = in.readString();
        min_version = in.readInt();
        platform = in.readString();
        bundle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(current_version);
        dest.writeString(update_url);
        dest.writeInt(min_version);
        dest.writeString(platform);
        dest.writeString(bundle);
    }

    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel source) {
            return new Version(source);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

}
