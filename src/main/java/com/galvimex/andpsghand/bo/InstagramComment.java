/*
 * Holds one comment with its id, text, creation time and author. It is built from a JSON object,
 * locally from text, user and time, or from a Parcel. The author is an InstagramUser parcelled
 * inside the comment, so its class loader is passed when it is read back.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class InstagramComment implements Parcelable {

    private final static String ID = "id";
    private final static String TEXT = "text";
    private final static String CREATED_TIME = "created_time";
    private final static String FROM = "from";

    public final long id;
    public final String text;
    public final long created_time;
    public final InstagramUser from;

    public InstagramComment(JSONObject thisComment) {
        id = DataUtil.manageLong(thisComment, ID);
        text = DataUtil.manageString(thisComment, TEXT);
        created_time = DataUtil.manageLong(thisComment, CREATED_TIME);
        JSONObject jsonObject = thisComment.optJSONObject(FROM);
        // The "from" object goes to InstagramUser whatever optJSONObject returns, including null
        // when the key is absent.
        from = new InstagramUser(jsonObject);
    }

    /**
     * A comment created in the app has no server id, which is marked as -1. The time is stored
     * exactly as given.
     */
    public InstagramComment(String text, InstagramUser user, long time) {
        id = -1;
        this.text = text;
        this.created_time = time;
        this.from = user;
    }

    public InstagramComment(Parcel source) {
        id = source.readLong();
        text = source.readString();
        created_time = source.readLong();
        from = source.readParcelable(InstagramUser.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: id, text, time, then the author.
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeLong(created_time);
        dest.writeParcelable(from, 0);
    }

    public static final Parcelable.Creator<InstagramComment> CREATOR = new Parcelable.Creator<InstagramComment>() {

        public InstagramComment createFromParcel(Parcel in) {
            return new InstagramComment(in);
        }

        public InstagramComment[] newArray(int size) {
            return new InstagramComment[size];
        }
    };
}
