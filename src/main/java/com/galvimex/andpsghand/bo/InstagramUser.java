/*
 * Carries one user's id, username, full name, profile picture, website and bio. A user is built
 * from explicit values, from a JSON user object through DataUtil, or from a Parcel. Every field is
 * final, so an instance does not change after construction. InstagramComment and InstagramFeed
 * nest it and parcel it with writeParcelable or writeList.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class InstagramUser implements Parcelable{

    private final static String ID = "id";
    private final static String USERNAME = "username";
    private final static String PROFILE_PICTURE = "profile_picture";
    private final static String FULL_NAME = "full_name";
    private final static String WEBSITE = "website";
    private final static String BIO = "bio";

    public final long id;
    public final String profile_picture;
    public final String username;
    public final String full_name;
    public final String website;
    public final String bio;

    /**
     * Builds a user from values already at hand. Each argument maps one to one onto the field of
     * the same name.
     */
    public InstagramUser(long id_, String profile_picture_, String username_, String full_name_, String website_, String bio_) {
        id = id_;
        profile_picture = profile_picture_;
        username = username_;
        full_name = full_name_;
        website = website_;
        bio = bio_;
    }

    /**
     * objUser may be null, because InstagramFeed and InstagramComment pass optJSONObject results
     * straight in.
     */
    public InstagramUser(JSONObject objUser) {
        id = DataUtil.manageLong(objUser, ID);
        profile_picture = DataUtil.manageString(objUser, PROFILE_PICTURE);
        username = DataUtil.manageString(objUser, USERNAME);
        full_name = DataUtil.manageString(objUser, FULL_NAME);
        website = DataUtil.manageString(objUser, WEBSITE);
        bio = DataUtil.manageString(objUser, BIO);
    }

    /**
     * Reads in the order writeToParcel writes, which puts the profile picture before the username,
     * unlike the key declarations above.
     */
    public InstagramUser(Parcel source) {
        id = source.readLong();
        profile_picture = source.readString();
        username = source.readString();
        full_name = source.readString();
        website = source.readString();
        bio = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added at the same position here and in the Parcel constructor, or
        // every field after it will be read wrongly.
        dest.writeLong(id);
        dest.writeString(profile_picture);
        dest.writeString(username);
        dest.writeString(full_name);
        dest.writeString(website);
        dest.writeString(bio);
    }

    public static final Parcelable.Creator<InstagramUser> CREATOR = new Parcelable.Creator<InstagramUser>() {

        public InstagramUser createFromParcel(Parcel in) {
            return new InstagramUser(in);
        }

        public InstagramUser[] newArray(int size) {
            return new InstagramUser[size];
        }
    };
}
