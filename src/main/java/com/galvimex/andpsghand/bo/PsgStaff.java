/*
 * Extends the member record with a staff function string, read from JSON or a Parcel after the
 * superclass has taken its own share.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PsgStaff extends PsgMember implements Parcelable {

    /**
     * Simple class name, usable as a log tag.
     */
    public static final String TAG = PsgStaff.class.getSimpleName();

    private final static String FUNCTION = "function";

    public final String function;

    public PsgStaff(JSONObject jsonObject) {
        super(jsonObject);
        function = DataUtil.manageString(jsonObject, FUNCTION);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Superclass data is written first and function last, and the Parcel constructor reads in
        // that same order, so the two must stay in step.
        super.writeToParcel(parcel, i);
        parcel.writeString(function);
    }

    public PsgStaff(Parcel source) {
        super(source);
        function = source.readString();
    }

    static final public Parcelable.Creator<PsgStaff> CREATOR
            = new Creator<PsgStaff>() {

        @Override
        public PsgStaff createFromParcel(Parcel source) {

            return new PsgStaff(source);
        }

        @Override
        public PsgStaff[] newArray(int size) {

            return new PsgStaff[size];
        }
    };
}
