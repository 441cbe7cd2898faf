/*
 * Holds one row of statistics read from six JSON keys or rebuilt from a Parcel. The keys give a
 * logo string, two integer totals, a name string, a match count and a position. The Parcel
 * constructor and writeToParcel use the same order, and that order is the only link between them.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class ItemStatistiques implements Parcelable {
    private static final String EQUIPELOGO = "equipelogo";
    private static final String TOTALBUTPOUR = "totalbutpour";
    private static final String TOTALBUTCONTRE = "totalbutcontre";
    private static final String EQUIPENOM = "equipenom";
    private static final String TOTALMATCH = "totalmatch";
    private static final String POSITION = "position";

    public final String equipelogo;
    public final int totalbutpour;
    public final int totalbutcontre;
    public final String equipenom;
    public final int totalmatch;
    /**
     * The only non-final field here, so callers may reassign it after construction. It is a
     * String, whereas ItemEvolution reads the same "position" key as an int.
     */
    public String position;

    public static final Creator<ItemStatistiques> CREATOR = new Creator<ItemStatistiques>() {
        @Override
        public ItemStatistiques createFromParcel(Parcel in) {
            return new ItemStatistiques(in);
        }

        @Override
        public ItemStatistiques[] newArray(int size) {
            return new ItemStatistiques[size];
        }
    };

    public ItemStatistiques(JSONObject entry) {
        equipelogo = DataUtil.manageString(entry, EQUIPELOGO);
        totalbutpour = DataUtil.manageInt(entry, TOTALBUTPOUR);
        totalbutcontre = DataUtil.manageInt(entry, TOTALBUTCONTRE);
        equipenom = DataUtil.manageString(entry, EQUIPENOM);
        totalmatch = DataUtil.manageInt(entry, TOTALMATCH);
        // Read with manageString rather than manageInt.
        position = DataUtil.manageString(entry, POSITION);
    }

    /**
     * Reads the two integer totals between the two strings exactly as writeToParcel writes them;
     * changing one side without the other misreads every field that follows.
     */
    public ItemStatistiques(Parcel in) {
        equipelogo = in.readString();
        totalbutpour = in.readInt();
        totalbutcontre = in.readInt();
        equipenom = in.readString();
        totalmatch = in.readInt();
        position = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.equipelogo);
        dest.writeInt(this.totalbutpour);
        dest.writeInt(this.totalbutcontre);
        dest.writeString(this.equipenom);
        dest.writeInt(this.totalmatch);
        dest.writeString(this.position);
    }
}
