package com.galvimex.facebooklib.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The record of comment.
 */
public class Comment implements Parcelable {
    /** The ID of comment. */
    public final String id;
    /** The text of comment. */
    public final String message;
    /** Array of user tags. */
    public ArrayList<MessageTag> messageTags;
    /** The time of create. */
    public final String created_time;
    /** Whether or not current user can remove this comment. */
    public boolean can_remove;
    /** Whether or not current user liked this comment. */
    public boolean user_likes;
    /** Number of likes. */
    public final int like_count;
    /** The user name. */
    public final String userName;
    /** The user identifier. */
    public final String userId;

    /**
     * Cache for getTime(). It stays empty until created_time has been parsed successfully.
     */
    private String mDate;

    /**
     * "LLLL" is the stand-alone month name in the default locale.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("LLLL dd, HH:mm");
    private SimpleDateFormat mFormatInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    private static final String ID = "id";
    private static final String MESSAGE = "message";
    private static final String MESSAGE_TAGS = "message_tags";
    private static final String CREATED_TIME = "created_time";
    private static final String CAN_REMOVE = "can_remove";
    private static final String USER_LIKES = "user_likes";
    private static final String LIKE_COUNT = "like_count";
    private static final String FROM = "from";
    private static final String NAME = "name";

    /**
     * Instantiates a new Comment.
     *
     * @param jsonObject object
     */
    public Comment(JSONObject jsonObject) {
        id = DataUtil.manageString(jsonObject, ID);
        message = DataUtil.manageString(jsonObject, MESSAGE);
        created_time = DataUtil.manageString(jsonObject, CREATED_TIME);
        // Neither flag is final, so they can be changed after parsing. Both default to false when
        // the key is missing.
        can_remove = DataUtil.manageBoolean(jsonObject, false, CAN_REMOVE);
        user_likes = DataUtil.manageBoolean(jsonObject, false, USER_LIKES);
        like_count = DataUtil.manageInt(jsonObject, LIKE_COUNT);
        // Name and id are read from the nested "from" object.
        userName = DataUtil.manageString(jsonObject, FROM, NAME);
        userId = DataUtil.manageString(jsonObject, FROM, ID);

        // The list is never null, even when the key is absent or malformed.
        messageTags = new ArrayList<MessageTag>();
        if (jsonObject.has(MESSAGE_TAGS)) {
            try {
                JSONArray tags = jsonObject.getJSONArray(MESSAGE_TAGS);
                for (int i = 0; i < tags.length(); i++) {
                    messageTags.add(new MessageTag(tags.getJSONObject(i)));
                }
            } catch (JSONException ignore) {
            }
        }
    }

    /**
     * Instantiates a new Comment.
     *
     * @param parcel is use for copy
     */
    public Comment(Parcel parcel) {
        // Fields must be read in exactly the order writeToParcel writes them. Any change has to be
        // made on both sides.
        id = parcel.readString();
        message = parcel.readString();
        created_time = parcel.readString();
        can_remove = parcel.readInt() == 1;
        user_likes = parcel.readInt() == 1;
        like_count = parcel.readInt();
        userName = parcel.readString();
        userId = parcel.readString();
        messageTags = new ArrayList<MessageTag>();
        // Each element is a MessageTag written by writeList. The class loader is needed to
        // recreate it.
        parcel.readList(messageTags, getClass().getClassLoader());
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     * @see android.os.Parcelable.Creator
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Формат отображения даты зависит от языка системы
     *
     * @return date in format from hour to month
     */
    public String getTime() {
        // A parse failure, or a null created_time, is swallowed and leaves mDate empty. The parse
        // is then tried again on the next call.
        try {
            if (TextUtils.isEmpty(mDate)) {
                mDate = mFormat.format(mFormatInput.parse(created_time));
            }
        } catch (Exception ignore) {
        }
        return mDate;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(message);
        dest.writeString(created_time);
        dest.writeInt(can_remove ? 1 : 0);
        dest.writeInt(user_likes ? 1 : 0);
        dest.writeInt(like_count);
        dest.writeString(userName);
        dest.writeString(userId);
        // Must stay last, matching the final readList in the Parcel constructor.
        dest.writeList(messageTags);
    }

    /**
     * Allows {@link android.os.Parcelable Parcelable} classes to
     * instantiate themselves from a {@link android.os.Parcel Parcel}.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        public Comment createFromParcel(Parcel parcel) {
            return new Comment(parcel);
        }

        public Comment[] newArray(int i) {
            return new Comment[i];
        }
    };
}
