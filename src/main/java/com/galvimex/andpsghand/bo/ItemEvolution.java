/*
 * Carries two integers, a position and a match total. They are read from the "position" and
 * "totalmatch" keys of a JSON object, or from a Parcel in the order writeToParcel writes them.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class ItemEvolution implements Parcelable {
    private static final String POSITION = "position";
    private static final String TOTALMATCH = "totalmatch";

    public final int position;
    public final int totalmatch;

    public static final Parcelable.Creator<ItemEvolution> CREATOR = new Parcelable.Creator<ItemEvolution>() {
        public ItemEvolution createFromParcel(Parcel in) {
            return new ItemEvolution(in);
        }

        public ItemEvolution[] newArray(int size) {
            return new ItemEvolution[size];
        }
    };

    public ItemEvolution(JSONObject entry) {
        position = DataUtil.manageInt(entry, POSITION);
        totalmatch = DataUtil.manageInt(entry, TOTALMATCH);
    }

    /**
     * Reads position, then totalmatch, matching writeToParcel. Swapping the order on one side only
     * would exchange the two values silently.
     */
    public ItemEvolution(Parcel in) {
        position = in.readInt();
        totalmatch = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(position);
        out.writeInt(totalmatch);
    }
}
