/*
 * Holds one shop article read from JSON or from a Parcel. Its fields are a title, an integer
 * price, plain and formatted descriptions, small and large image strings, and a url. Both paths
 * assign every field. The Parcel constructor reads in exactly the order writeToParcel writes:
 * title, price, desc, img, desc_format, img_large, url.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class ItemShop implements Parcelable {
    private static final String TITLE = "title";
    private static final String PRICE = "price";
    private static final String DESC = "desc";
    private static final String IMG = "img";
    private static final String DESC_FORMAT = "desc_format";
    private static final String IMG_LARGE = "img_large";
    private static final String URL = "url";

    public final String title;
    public final int price;
    public final String desc;
    public final String img;
    public final String desc_format;
    public final String img_large;
    public final String url;

    public static final Creator<ItemShop> CREATOR = new Creator<ItemShop>() {
        @Override
        public ItemShop createFromParcel(Parcel in) {
            return new ItemShop(in);
        }

        @Override
        public ItemShop[] newArray(int size) {
            return new ItemShop[size];
        }
    };

    public ItemShop(JSONObject entry) {
        this.title = DataUtil.manageString(entry, TITLE);
        // Kept as an int; whatever DataUtil.manageInt returns for the "price" key is stored
        // unchanged.
        this.price = DataUtil.manageInt(entry, PRICE);
        this.desc = DataUtil.manageString(entry, DESC);
        this.img = DataUtil.manageString(entry, IMG);
        this.desc_format = DataUtil.manageString(entry, DESC_FORMAT);
        this.img_large = DataUtil.manageString(entry, IMG_LARGE);
        this.url = DataUtil.manageString(entry, URL);
    }

    /**
     * Must stay in step with writeToParcel. Adding a field to one side only misaligns every later
     * read; for example, a new string written after title would be read back in price's int slot.
     */
    public ItemShop(Parcel in) {
        this.title = in.readString();
        this.price = in.readInt();
        this.desc = in.readString();
        this.img = in.readString();
        this.desc_format = in.readString();
        this.img_large = in.readString();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.price);
        dest.writeString(this.desc);
        dest.writeString(this.img);
        dest.writeString(this.desc_format);
        dest.writeString(this.img_large);
        dest.writeString(this.url);
    }
}
