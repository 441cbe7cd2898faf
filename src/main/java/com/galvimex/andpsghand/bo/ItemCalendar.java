/*
 * Holds one calendar entry read from keys such as "domicile" and "exterieur". Each side has a
 * logo, an integer score and a penalty string. Two dates are kept: originalDate as parsed from the
 * "date" key, and date as returned for it by DateUtils.getZeroTimeDate. Entries order themselves
 * by originalDate, latest first, through compareTo. writeToParcel and the Parcel constructor share
 * a single field order, with both dates carried as epoch milliseconds.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andpsghand.utils.DateUtils;

import java.util.Date;

import org.json.JSONObject;

public class ItemCalendar implements Parcelable, Comparable<ItemCalendar> {
    public static final String TAG = ItemCalendar.class.getSimpleName();

    private static final String ID = "id";
    private static final String DATE = "date";
    private static final String INTITULE = "intitule";
    private static final String DAY = "day";
    private static final String DOMICILE = "domicile";
    private static final String LOGODOM = "logodom";
    private static final String SCOREDOM = "scoredom";
    private static final String PENALTYDOM = "penaltydom";
    private static final String EXTERIEUR = "exterieur";
    private static final String LOGOEXT = "logoext";
    private static final String SCOREEXT = "scoreext";
    private static final String PENALTYEXT = "penaltyext";

    public final long id;
    /**
     * Kept beside date so that compareTo orders on the full parsed value rather than on the
     * DateUtils.getZeroTimeDate result.
     */
    public final Date originalDate;
    public final Date date;
    public final String intitule;
    public final String day;
    public final String domicile;
    public final String logodom;
    public final int scoredom;
    public final String penaltydom;
    public final String exterieur;
    public final String logoext;
    public final int scoreext;
    public final String penaltyext;

    public static final Creator<ItemCalendar> CREATOR = new Creator<ItemCalendar>() {
        @Override
        public ItemCalendar createFromParcel(Parcel in) {
            return new ItemCalendar(in);
        }

        @Override
        public ItemCalendar[] newArray(int size) {
            return new ItemCalendar[size];
        }
    };

    public ItemCalendar(JSONObject entry) {

        id = DataUtil.manageLong(entry, ID);
        originalDate = DateUtils.fromStrToDate(DataUtil.manageString(entry, DATE));
        // Derived from originalDate, so originalDate must be assigned first.
        date = DateUtils.getZeroTimeDate(originalDate);
        intitule = DataUtil.manageString(entry, INTITULE);
        day = DataUtil.manageString(entry, DAY);
        domicile = DataUtil.manageString(entry, DOMICILE);
        logodom = DataUtil.manageString(entry, LOGODOM);
        scoredom = DataUtil.manageInt(entry, SCOREDOM);
        penaltydom = DataUtil.manageString(entry, PENALTYDOM);
        exterieur = DataUtil.manageString(entry, EXTERIEUR);
        logoext = DataUtil.manageString(entry, LOGOEXT);
        scoreext = DataUtil.manageInt(entry, SCOREEXT);
        penaltyext = DataUtil.manageString(entry, PENALTYEXT);
    }

    public ItemCalendar(Parcel in) {
        id = in.readLong();
        // Both dates are read as longs because writeToParcel stores them with getTime. Both must
        // therefore be non-null when the entry is parcelled, or a NullPointerException is thrown
        // there.
        originalDate = new Date(in.readLong());
        date = new Date(in.readLong());
        intitule = in.readString();
        day = in.readString();
        domicile = in.readString();
        logodom = in.readString();
        scoredom = in.readInt();
        penaltydom = in.readString();
        exterieur = in.readString();
        logoext = in.readString();
        scoreext = in.readInt();
        penaltyext = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(originalDate.getTime());
        dest.writeLong(date.getTime());
        dest.writeString(intitule);
        dest.writeString(day);
        dest.writeString(domicile);
        dest.writeString(logodom);
        dest.writeInt(scoredom);
        dest.writeString(penaltydom);
        dest.writeString(exterieur);
        dest.writeString(logoext);
        dest.writeInt(scoreext);
        dest.writeString(penaltyext);
    }

    /**
     * Prints only the derived date; originalDate is left out.
     */
    @Override
    public String toString() {
        return "ItemCalendar{" +
                "id=" + id +
                ", date=" + date +
                ", intitule='" + intitule + '\'' +
                ", day='" + day + '\'' +
                ", domicile='" + domicile + '\'' +
                ", logodom='" + logodom + '\'' +
                ", scoredom=" + scoredom +
                ", penaltydom='" + penaltydom + '\'' +
                ", exterieur='" + exterieur + '\'' +
                ", logoext='" + logoext + '\'' +
                ", scoreext=" + scoreext +
                ", penaltyext='" + penaltyext + '\'' +
                '}';
    }

    /**
     * Compares the argument's originalDate to this entry's, which reverses the natural order. If
     * this entry is earlier than the argument the result is positive, so sorting places later
     * entries first. Two entries with equal originalDate compare as 0 even when every other field
     * differs.
     */
    @Override
    public int compareTo(ItemCalendar itemCalendar) {

        return itemCalendar.originalDate.compareTo(originalDate);

    }
}
