/*
 * Describes one photo: title, date, extract and image string. It is built from a JSON object, and
 * ItemAlbums creates one for each element of its "items" array. It travels as a Parcelable with
 * its date stored as epoch milliseconds.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andpsghand.utils.DateUtils;

import java.util.Date;

import org.json.JSONObject;

public class ItemPhotos implements Parcelable {
    private static final String TITLE = "title";
    private static final String DATE = "date";
    private static final String EXTRACT = "extract";
    private static final String IMG = "img";

    public final String title;
    public final Date date;
    public final String extract;
    public final String img;

    public static final Creator<ItemPhotos> CREATOR = new Creator<ItemPhotos>() {
        @Override
        public ItemPhotos createFromParcel(Parcel in) {
            return new ItemPhotos(in);
        }

        @Override
        public ItemPhotos[] newArray(int size) {
            return new ItemPhotos[size];
        }
    };

    public ItemPhotos(JSONObject entry) {
        this.title = DataUtil.manageString(entry, TITLE);
        // The JSON date is a string turned into a Date by DateUtils.fromStrToDate; the Parcel form
        // never uses that string.
        this.date = DateUtils.fromStrToDate(DataUtil.manageString(entry, DATE));
        this.extract = DataUtil.manageString(entry, EXTRACT);
        this.img = DataUtil.manageString(entry, IMG);
    }

    public ItemPhotos(Parcel in) {
        this.title = in.readString();
        // Stored as epoch milliseconds, unlike ItemAlbums, which parcels its own date as a string.
        this.date = new Date(in.readLong());
        this.extract = in.readString();
        this.img = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // Throws NullPointerException if date is null. Because ItemAlbums writes its photos with
        // writeTypedList, such a photo also stops its album from being parcelled.
        dest.writeLong(this.date.getTime());
        dest.writeString(this.extract);
        dest.writeString(this.img);
    }

    @Override
    public String toString() {
        return "ItemPhotos{" +
                "title='" + title + '\'' +
                ", date=" + date +
                ", extract='" + extract + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
