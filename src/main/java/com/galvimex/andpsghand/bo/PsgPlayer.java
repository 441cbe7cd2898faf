/*
 * Extends PsgMember with player data: loan and goalkeeper flags plus strings for number, position,
 * hand, weight, height and match statistics. Both constructors call the PsgMember constructor
 * first, so the shared person fields are filled before the player ones. writeToParcel likewise
 * writes the inherited fields first, which keeps one continuous field order in the Parcel. Its own
 * CREATOR hides PsgMember's, so unparcelling through it yields a PsgPlayer.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

public class PsgPlayer extends PsgMember implements Parcelable {
    public static final String TAG = PsgPlayer.class.getSimpleName();

    private static final String LOAN = "loan";
    private static final String NUMBER = "number";
    private static final String GOALKEEPER = "goalkeeper";
    private static final String POSITION = "position";
    private static final String HAND = "hand";
    private static final String WEIGHT = "weight";
    private static final String HEIGHT = "height";
    private static final String NUMBER_OF_MATCHES = "number_of_matches";
    private static final String YELLOW = "yellow";
    private static final String TWO_MIN = "two_min";
    private static final String DISQUALIFICATION = "disqualification";
    private static final String GOALS_SHOTS = "goals_shots";
    private static final String GOALS_PENALTY = "goals_penalty";
    private static final String TOTAL_GOALS = "total_goals";

    /**
     * Final, unlike the inherited PsgMember fields, which stay public and mutable.
     */
    public final boolean loan;
    public final String number;
    public final boolean goalkeeper;
    public final String position;
    public final String hand;
    public final String weight;
    public final String height;
    /**
     * Match statistics are kept as the strings found in the JSON, so callers that need numbers
     * must parse them.
     */
    public final String numberOfMatches;
    public final String yellow;
    public final String twoMin;
    public final String disqualification;
    public final String goalsShots;
    public final String goalsPenalty;
    public final String totalGoals;

    public static final Creator<PsgPlayer> CREATOR = new Creator<PsgPlayer>() {
        @Override
        public PsgPlayer createFromParcel(Parcel in) {
            return new PsgPlayer(in);
        }

        @Override
        public PsgPlayer[] newArray(int size) {
            return new PsgPlayer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public PsgPlayer(JSONObject entry) {
        super(entry);
        // Passes false as the last argument for both boolean keys.
        this.loan = DataUtil.manageBoolean(entry, LOAN, false);
        this.number = DataUtil.manageString(entry, NUMBER);
        this.goalkeeper = DataUtil.manageBoolean(entry, GOALKEEPER, false);
        this.position = DataUtil.manageString(entry, POSITION);
        this.hand = DataUtil.manageString(entry, HAND);
        this.weight = DataUtil.manageString(entry, WEIGHT);
        this.height = DataUtil.manageString(entry, HEIGHT);
        this.numberOfMatches = DataUtil.manageString(entry, NUMBER_OF_MATCHES);
        this.yellow = DataUtil.manageString(entry, YELLOW);
        this.twoMin = DataUtil.manageString(entry, TWO_MIN);
        this.disqualification = DataUtil.manageString(entry, DISQUALIFICATION);
        this.goalsShots = DataUtil.manageString(entry, GOALS_SHOTS);
        this.goalsPenalty = DataUtil.manageString(entry, GOALS_PENALTY);
        this.totalGoals = DataUtil.manageString(entry, TOTAL_GOALS);
    }

    /**
     * super(in) must run first, because it consumes the id and five strings that writeToParcel
     * places before the player fields.
     */
    public PsgPlayer(Parcel in) {
        super(in);
        // Each boolean occupies one byte, written as 1 for true and 0 for false. Any non-zero byte
        // reads back as true.
        this.loan = in.readByte() != 0;
        this.number = in.readString();
        this.goalkeeper = in.readByte() != 0;
        this.position = in.readString();
        this.hand = in.readString();
        this.weight = in.readString();
        this.height = in.readString();
        this.numberOfMatches = in.readString();
        this.yellow = in.readString();
        this.twoMin = in.readString();
        this.disqualification = in.readString();
        this.goalsShots = in.readString();
        this.goalsPenalty = in.readString();
        this.totalGoals = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Called first so that the inherited fields precede the player fields, matching the order
        // in which the Parcel constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.loan ? 1 : 0));
        dest.writeString(this.number);
        dest.writeByte((byte) (this.goalkeeper ? 1 : 0));
        dest.writeString(this.position);
        dest.writeString(this.hand);
        dest.writeString(this.weight);
        dest.writeString(this.height);
        dest.writeString(this.numberOfMatches);
        dest.writeString(this.yellow);
        dest.writeString(this.twoMin);
        dest.writeString(this.disqualification);
        dest.writeString(this.goalsShots);
        dest.writeString(this.goalsPenalty);
        dest.writeString(this.totalGoals);
    }
}
