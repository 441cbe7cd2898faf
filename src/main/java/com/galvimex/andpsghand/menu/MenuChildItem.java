/*
 * Holds one drawer entry as an id, a text and an icon resource, fixed once built. It travels in
 * parcels with its fields written and read in the order id, text, icon.
 */
package com.galvimex.andpsghand.menu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry inside a drawer group. Parcelable like MenuParentItem, which holds its children.
 */
public class MenuChildItem implements Parcelable {

    /**
     * The drawer reports this id when the entry is clicked, and shows the entry selected when the
     * id matches the current screen.
     */
    public final int id;
    public final String text;
    public final int icon;

    /**
     * The argument order here (id, icon, text) differs from the parcel order.
     */
    public MenuChildItem(int id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    /**
     * The read order must match writeToParcel: id, text, icon.
     */
    public MenuChildItem(Parcel in) {
        id = in.readInt();
        text = in.readString();
        icon = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeInt(icon);
    }

    public static Parcelable.Creator<MenuChildItem> CREATOR = new Parcelable.Creator<MenuChildItem>() {
        @Override
        public MenuChildItem createFromParcel(Parcel source) {
            return new MenuChildItem(source);
        }

        @Override
        public MenuChildItem[] newArray(int size) {
            return new MenuChildItem[size];
        }
    };
}
