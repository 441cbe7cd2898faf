/*
 * Base record for a person: id, name, image, birth date, birth place and nationality, filled from
 * JSON or from a Parcel. PsgPlayer extends it and writes its own fields after these. The fields
 * are public and not final, and birthDate stays the raw string taken from the JSON.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PsgMember implements Parcelable {

    /**
     * Protected so that subclasses can read the same key names.
     */
    protected static final String ID = "id";
    protected static final String NAME = "name";
    protected static final String IMG = "img";
    protected static final String BIRTH_DATE = "birth_date";
    protected static final String BIRTH_PLACE = "birth_place";
    protected static final String NATIONALITY = "nationality";

    public long id;
    public String name;
    public String img;
    public String birthDate;
    public String birthPlace;
    public String nationality;

    /**
     * Always builds a plain PsgMember. PsgPlayer declares its own CREATOR so that an unparcelled
     * player comes back with its extra fields.
     */
    public static final Creator<PsgMember> CREATOR = new Creator<PsgMember>() {
        @Override
        public PsgMember createFromParcel(Parcel in) {
            return new PsgMember(in);
        }

        @Override
        public PsgMember[] newArray(int size) {
            return new PsgMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public PsgMember(JSONObject jsonMember) {
        id = DataUtil.manageLong(jsonMember, ID);
        name = DataUtil.manageString(jsonMember, NAME);
        img = DataUtil.manageString(jsonMember, IMG);
        birthDate = DataUtil.manageString(jsonMember, BIRTH_DATE);
        birthPlace = DataUtil.manageString(jsonMember, BIRTH_PLACE);
        nationality = DataUtil.manageString(jsonMember, NATIONALITY);
    }

    /**
     * PsgPlayer calls this first and then reads its own fields, so the order here must match
     * writeToParcel below for both classes to round-trip.
     */
    public PsgMember(Parcel in) {
        id = in.readLong();
        name = in.readString();
        img = in.readString();
        birthDate = in.readString();
        birthPlace = in.readString();
        nationality = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(img);
        parcel.writeString(birthDate);
        parcel.writeString(birthPlace);
        parcel.writeString(nationality);
    }
}
