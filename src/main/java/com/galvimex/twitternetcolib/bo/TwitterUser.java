/*
 * Holds the four account fields the app uses, read from a user JSON object by the keys below and
 * passed through a parcel.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A Twitter account, as the API gives it in a tweet's "user" or from verify_credentials.
 */
public class TwitterUser implements Parcelable {

    /**
     * These are the API's key names, which also match the field names.
     */
    private final static String ID = "id";
    private final static String NAME = "name";
    private final static String SCREEN_NAME = "screen_name";
    private final static String PROFILE_IMAGE_URL = "profile_image_url";

    public final long id;
    public final String name;
    public final String screen_name;
    public final String profile_image_url;

    public TwitterUser(JSONObject objUser) {
        // Every field is read through DataUtil, and the constructor declares no JSONException,
        // unlike TwitterUpdate's. Building a tweet's user therefore adds no checked failure of its
        // own.
        id = DataUtil.manageLong(objUser, ID);
        name = DataUtil.manageString(objUser, NAME);
        screen_name = DataUtil.manageString(objUser, SCREEN_NAME);
        profile_image_url = DataUtil.manageString(objUser, PROFILE_IMAGE_URL);
    }

    public TwitterUser(Parcel source) {
        id = source.readLong();
        name = source.readString();
        screen_name = source.readString();
        profile_image_url = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long id goes first, then the three strings, in the order the parcel constructor
        // reads them.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(screen_name);
        dest.writeString(profile_image_url);
    }

    public static final Parcelable.Creator<TwitterUser> CREATOR = new Parcelable.Creator<TwitterUser>() {

        public TwitterUser createFromParcel(Parcel in) {
            return new TwitterUser(in);
        }

        public TwitterUser[] newArray(int size) {
            return new TwitterUser[size];
        }
    };
}
