/*
 * Holds one top-level menu entry, with its id, icon resource, label and an ordered list of child
 * entries, and lets the whole tree travel in a Parcel. writeToParcel and the Parcel constructor
 * must handle the fields in the same order (id, text, icon, then children), or reading back mixes
 * them up.
 */
package com.galvimex.andpsghand.menu;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MenuParentItem implements Parcelable {

    public final int id;
    public final String text;
    public final int icon;

    /**
     * Created with the object, so readTypedList in the Parcel constructor has a list to fill and
     * addItem never meets null.
     */
    public final ArrayList<MenuChildItem> children = new ArrayList<>();

    public MenuParentItem(int id, int icon, String text) {
        this.id = id;
        this.icon = icon;
        this.text = text;
    }

    public MenuParentItem(Parcel in) {
        id = in.readInt();
        text = in.readString();
        icon = in.readInt();
        in.readTypedList(children, MenuChildItem.CREATOR);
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
        dest.writeTypedList(children);
    }

    public static Parcelable.Creator<MenuParentItem> CREATOR = new Parcelable.Creator<MenuParentItem>() {
        @Override
        public MenuParentItem createFromParcel(Parcel source) {
            return new MenuParentItem(source);
        }

        @Override
        public MenuParentItem[] newArray(int size) {
            return new MenuParentItem[size];
        }
    };

    public void addItem(MenuChildItem item) {
        this.children.add(item);
    }
}
