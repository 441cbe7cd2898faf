package com.galvimex.facebooklib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * The record of user tag.
 */
public class MessageTag implements Parcelable {
    /** The ID of user. */
    public final String id;
    /** The name of user. */
    public final String name;
    /** The type of page(user). */
    public final String type;
    /** The offset of tag. */
    public final int offset;
    /** The length of tag.*/
    public final int length;

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String OFFSET = "offset";
    private static final String LENGTH = "length";

    /**
     * Instantiates a new Message tag.
     *
     * @param jsonObject object
     */
    public MessageTag(JSONObject jsonObject) {
        id = DataUtil.manageString(jsonObject, ID);
        name = DataUtil.manageString(jsonObject, NAME);
        type = DataUtil.manageString(jsonObject, TYPE);
        offset = DataUtil.manageInt(jsonObject, OFFSET);
        length = DataUtil.manageInt(jsonObject, LENGTH);
    }

    /**
     * Instantiates a new Message tag.
     *
     * @param parcel is use for copy
     */
    public MessageTag(Parcel parcel) {
        // Read order must match writeToParcel exactly: the three strings first, then offset, then
        // length.
        id = parcel.readString();
        name = parcel.readString();
        type = parcel.readString();
        offset = parcel.readInt();
        length = parcel.readInt();
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     * @see android.os.Parcelable.Creator
     */
    @Override
    public int describeContents() {
        // There are no file descriptors in the marshalled data, so the mask is 0.
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeInt(offset);
        dest.writeInt(length);
    }

    /**
     * Allows {@link android.os.Parcelable Parcelable} classes to
     * instantiate themselves from a {@link android.os.Parcel Parcel}.
     */
    public static final Creator<MessageTag> CREATOR = new Creator<MessageTag>() {
        public MessageTag createFromParcel(Parcel parcel) {
            return new MessageTag(parcel);
        }

        public MessageTag[] newArray(int i) {
            return new MessageTag[i];
        }
    };
}
