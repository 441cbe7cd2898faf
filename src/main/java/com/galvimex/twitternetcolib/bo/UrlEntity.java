/*
 * Holds the three address strings of a link entity and passes them through a parcel. MediaEntity
 * extends it and appends its own fields.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A link in a tweet's text (from its "entities"): the short URL in the text, the full URL and the
 * text to show for it.
 */
public class UrlEntity implements Parcelable {

    public final String url;
    public final String expanded_url;
    public final String display_url;

    public UrlEntity(JSONObject entity) {
        // Each key is read through DataUtil, and the constructor declares no JSONException, so
        // TwitterUpdate builds a link without a checked failure coming from here.
        url = DataUtil.manageString(entity, "url");
        expanded_url = DataUtil.manageString(entity, "expanded_url");
        display_url = DataUtil.manageString(entity, "display_url");
    }

    public UrlEntity(Parcel source) {
        url = source.readString();
        expanded_url = source.readString();
        display_url = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These three strings go first in the parcel. MediaEntity writes its fields after them and
        // reads them back through this class's parcel constructor, so the order here and in that
        // constructor must stay the same.
        dest.writeString(url);
        dest.writeString(expanded_url);
        dest.writeString(display_url);
    }

    public static final Parcelable.Creator<UrlEntity> CREATOR = new Parcelable.Creator<UrlEntity>() {

        public UrlEntity createFromParcel(Parcel in) {
            return new UrlEntity(in);
        }

        public UrlEntity[] newArray(int size) {
            return new UrlEntity[size];
        }
    };
}
