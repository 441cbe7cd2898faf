/*
 * Holds one image size of a post as a URL with its pixel width and height. It is built from a JSON
 * object and passed around as a Parcelable. writeToParcel writes url, width and height, the parcel
 * constructor reads them back in that order, and CREATOR goes through that constructor.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * One size of a post's image ("thumbnail", "low_resolution" or "standard_resolution").
 */
public class InstagramPicture implements Parcelable {

    /**
     * Keys read from inside the size object.
     */
    private final static String URL = "url";
    private final static String WIDTH = "width";
    private final static String HEIGHT = "height";

    public final String url;
    public final int width;
    public final int height;

    /**
     * Callers pass optJSONObject results, which are null when the key is absent.
     */
    public InstagramPicture(JSONObject objPicture) {
        url = DataUtil.manageString(objPicture, URL);
        width = DataUtil.manageInt(objPicture, WIDTH);
        height = DataUtil.manageInt(objPicture, HEIGHT);
    }

    /**
     * Reads url, then width, then height, and must stay in step with writeToParcel or every field
     * is read out of place.
     */
    public InstagramPicture(Parcel source) {
        url = source.readString();
        width = source.readInt();
        height = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Parcelable.Creator<InstagramPicture> CREATOR = new Parcelable.Creator<InstagramPicture>() {

        public InstagramPicture createFromParcel(Parcel in) {
            return new InstagramPicture(in);
        }

        public InstagramPicture[] newArray(int size) {
            return new InstagramPicture[size];
        }
    };
}
