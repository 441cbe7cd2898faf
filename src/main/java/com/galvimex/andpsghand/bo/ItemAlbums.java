/*
 * Represents an album parsed from a JSON object and passes it between Android components as a
 * Parcelable. The album's nested "items" array becomes a list of ItemPhotos. The JSON constructor
 * and the Parcel constructor fill the same final fields plus that list. writeToParcel and the
 * Parcel constructor must read and write in the same order, and each photo is handled by
 * ItemPhotos itself.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andpsghand.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemAlbums implements Parcelable {
    public static final String TAG = ItemAlbums.class.getSimpleName();

    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String EXTRACT = "extract";
    private static final String DATE = "date";
    private static final String IMG = "img";
    private static final String ITEMS = "items";

    public final long id;
    public final String title;
    public final String extract;
    public final Date date;
    public final String img;
    /**
     * Never null after construction, because both constructors start it as an empty list before
     * filling it.
     */
    private List<ItemPhotos> mItems;

    public static final Creator<ItemAlbums> CREATOR = new Creator<ItemAlbums>() {
        @Override
        public ItemAlbums createFromParcel(Parcel in) {
            return new ItemAlbums(in);
        }

        @Override
        public ItemAlbums[] newArray(int size) {
            return new ItemAlbums[size];
        }
    };

    public ItemAlbums(JSONObject entry) {
        this.id = DataUtil.manageLong(entry, ID);
        this.title = DataUtil.manageString(entry, TITLE);
        this.extract = DataUtil.manageString(entry, EXTRACT);
        this.date = DateUtils.fromStrToDate(DataUtil.manageString(entry, DATE));
        this.img = DataUtil.manageString(entry, IMG);
        // Set before the try so that a missing or malformed "items" entry leaves an empty list
        // instead of null.
        mItems = new ArrayList<>();
        try {
            // The field is assigned only after every element parses. If element 3 of 5 is not an
            // object, getJSONObject throws, the partial list is dropped and mItems stays empty.
            mItems = getItems(entry.getJSONArray(ITEMS));
        }
        catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public ItemAlbums(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.extract = in.readString();
        // The date travels as the string produced by DateUtils.fromDateToStr, so a round trip goes
        // from date to string to date through DateUtils.
        this.date = DateUtils.fromStrToDate(in.readString());
        this.img = in.readString();
        mItems = new ArrayList<ItemPhotos>();
        in.readTypedList(mItems, ItemPhotos.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.extract);
        dest.writeString(DateUtils.fromDateToStr(this.date));
        dest.writeString(this.img);
        // Each photo is written by ItemPhotos.writeToParcel and read back with ItemPhotos.CREATOR
        // in the Parcel constructor.
        dest.writeTypedList(mItems);
    }

    /**
     * Builds a new list in array order without touching mItems. The first element that is not a
     * JSON object stops it with a JSONException.
     */
    public List<ItemPhotos> getItems(JSONArray jsonArray) throws JSONException {
        List<ItemPhotos> result = new ArrayList<ItemPhotos>();

        for (int i = 0; i < jsonArray.length(); i++) {
            ItemPhotos item = new ItemPhotos(jsonArray.getJSONObject(i));
            result.add(item);
        }
        return result;
    }

    public List<ItemPhotos> getItems() {
        return mItems;
    }

    @Override
    public String toString() {
        return "ItemAlbums{" +
                "mItems=" + mItems +
                ", id=" + id +
                ", title='" + title + '\'' +
                ", extract='" + extract + '\'' +
                ", date=" + date +
                ", img='" + img + '\'' +
                '}';
    }
}
