/*
 * Reduces one entry of a friendships lookup answer to its screen name and a following flag, and
 * carries both through a parcel.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * How the signed-in user is connected to an account (friendships/lookup): whether they follow it.
 */
public class TwitterRelationship implements Parcelable {

    private static final String FOLLOWING = "following";

    public final String screen_name;
    private final boolean following;

    public TwitterRelationship(JSONObject relationship) {
        screen_name = DataUtil.manageString(relationship, "screen_name");
        // The flag is true if any value in "connections" is "following". For example,
        // ["following", "followed_by"] gives true, ["followed_by"] or ["none"] gives false, and a
        // missing array ends the loop at once, leaving false.
        JSONArray connections = relationship.optJSONArray("connections");
        boolean follows = false;
        for (int i = 0; connections != null && i < connections.length(); i++) {
            follows |= FOLLOWING.equals(connections.optString(i));
        }
        following = follows;
    }

    public TwitterRelationship(Parcel source) {
        screen_name = source.readString();
        // The flag travels as an int, 1 for true and 0 for false, written by writeToParcel after
        // the screen name.
        following = source.readInt() == 1;
    }

    public boolean isFollowing() {
        return following;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(screen_name);
        dest.writeInt(following ? 1 : 0);
    }

    public static final Parcelable.Creator<TwitterRelationship> CREATOR = new Parcelable.Creator<TwitterRelationship>() {

        public TwitterRelationship createFromParcel(Parcel in) {
            return new TwitterRelationship(in);
        }

        public TwitterRelationship[] newArray(int size) {
            return new TwitterRelationship[size];
        }
    };
}
