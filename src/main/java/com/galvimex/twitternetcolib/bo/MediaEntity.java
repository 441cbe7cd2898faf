/*
 * Reads a media object from a tweet's entities on top of the three link fields UrlEntity reads. It
 * writes these to a parcel after those fields.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A picture or video attached to a tweet (its "entities.media"): a link like UrlEntity plus the
 * media's type and address.
 */
public class MediaEntity extends UrlEntity {

    /**
     * The type value that isPhoto compares against.
     */
    private static final String PHOTO = "photo";

    public final String type;
    public final String media_url;

    public MediaEntity(JSONObject entity) {
        super(entity);
        type = DataUtil.manageString(entity, "type");
        media_url = DataUtil.manageString(entity, "media_url");
    }

    public MediaEntity(Parcel source) {
        super(source);
        type = source.readString();
        media_url = source.readString();
    }

    public boolean isPhoto() {
        // The constant comes first, so a missing (null) type gives false rather than an exception.
        return PHOTO.equals(type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's three strings go first and type and media_url after them, the order the
        // parcel constructor reads them in.
        super.writeToParcel(dest, flags);
        dest.writeString(type);
        dest.writeString(media_url);
    }

    /**
     * Hides UrlEntity.CREATOR, so a typed list read with this creator restores MediaEntity objects
     * with their two extra fields.
     */
    public static final Parcelable.Creator<MediaEntity> CREATOR = new Parcelable.Creator<MediaEntity>() {

        public MediaEntity createFromParcel(Parcel in) {
            return new MediaEntity(in);
        }

        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };
}
