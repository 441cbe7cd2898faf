/*
 * Holds one player's seven statistics as strings, filled either from a JSON object through
 * DataUtil.manageString or from a Parcel. Both constructors assign all seven final fields, so an
 * instance does not change after creation. Writing to and reading from a Parcel walk the fields in
 * one fixed order, and CREATOR lets Android rebuild the object from that stream.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PsgPlayerStats implements Parcelable {

    /**
     * JSON key names, each feeding exactly one field in the JSON constructor, so changing a key
     * here changes which value that field gets.
     */
    private final static String NB_MATCH = "nb_match";
    private final static String TOB = "tir_but_one";
    private final static String TOB_PENALTY = "tir_but_two";
    private final static String TOTAL_BUT = "tot_but";
    private final static String DEUX_MIN = "two_min";
    private final static String AVERTISSEMENT = "avert";
    private final static String DISQUALIFICATION = "dsq";

    public final String total_match, goal_shots, goal_pen, goal_total, two_min, warns, disqualification;

    /**
     * True only when all seven fields are null; any single non-null value, even an empty string,
     * makes it false.
     */
    public boolean isEmpty() {
        return total_match == null && goal_shots == null && goal_pen == null && goal_total == null && two_min == null && warns == null && disqualification == null;
    }

    public PsgPlayerStats(JSONObject jsonObject) {
        total_match = DataUtil.manageString(jsonObject, NB_MATCH);
        goal_shots = DataUtil.manageString(jsonObject, TOB);
        goal_pen = DataUtil.manageString(jsonObject, TOB_PENALTY);
        goal_total = DataUtil.manageString(jsonObject, TOTAL_BUT);
        two_min = DataUtil.manageString(jsonObject, DEUX_MIN);
        warns = DataUtil.manageString(jsonObject, AVERTISSEMENT);
        disqualification = DataUtil.manageString(jsonObject, DISQUALIFICATION);
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one side without the
     * other shifts every later value into the wrong field.
     */
    public PsgPlayerStats(Parcel source) {
        total_match = source.readString();
        goal_shots = source.readString();
        goal_pen = source.readString();
        goal_total = source.readString();
        two_min = source.readString();
        warns = source.readString();
        disqualification = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(total_match);
        dest.writeString(goal_shots);
        dest.writeString(goal_pen);
        dest.writeString(goal_total);
        dest.writeString(two_min);
        dest.writeString(warns);
        dest.writeString(disqualification);
    }

    static final public Parcelable.Creator<PsgPlayerStats> CREATOR
            = new Creator<PsgPlayerStats>() {

        @Override
        public PsgPlayerStats createFromParcel(Parcel source) {

            return new PsgPlayerStats(source);
        }

        @Override
        public PsgPlayerStats[] newArray(int size) {

            return new PsgPlayerStats[size];
        }
    };
}
