/*
 * Carries one row of a league table as eighteen public, mutable string fields, from position and
 * team name through counts of matches, results, points and goals, several with Domicile and
 * Exterieur variants. The public no-argument constructor leaves every field null so other code can
 * fill them directly. The Parcel constructor and writeToParcel move all eighteen fields in one
 * shared order, and CREATOR rebuilds instances from that stream.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingItem implements Parcelable {

    /**
     * Each key string is spelled exactly like the field it names, for example EQUIPE_NAME is
     * "equipeNom" for field equipeNom, so keys and fields match one to one; renaming a field
     * without its key breaks that match.
     */
    public static final String POSITION = "position";
    public static final String EQUIPE_NAME = "equipeNom";
    public static final String EQUIPE_LOGO = "equipeLogo";
    public static final String TOTAL_MATCH = "totalMatch";
    public static final String TOTAL_MATCH_DOMICILE = "totalMatchDomicile";
    public static final String TOTAL_MATCH_EXTERIEUR = "totalMatchExterieur";
    public static final String TOTAL_VICTORIES = "totalVictoire";
    public static final String TOTAL_NUL = "totalNul";
    public static final String TOTAL_DEF = "totalDefaite";
    public static final String TOTAL_POINT = "totalPoint";
    public static final String TOTAL_POINT_DOM = "totalPointDomicile";
    public static final String TOTAL_POINT_EXT = "totalPointExterieur";
    public static final String TOTAL_BUT_POUR = "totalButPour";
    public static final String TOTAL_BUT_POUR_DOM = "totalButPourDomicile";
    public static final String TOTAL_BUT_POUR_EXT = "totalButPourExterieur";
    public static final String TOTAL_BUT_CONTRE = "totalButContre";
    public static final String TOTAL_BUT_CONTRE_DOM = "totalButContreDomicile";
    public static final String TOTAL_BUT_CONTRE_EXT = "totalButContreExterieur";

    /**
     * Any field may be null: nothing here parses or checks them, and writeString and readString
     * carry a null through a Parcel as null.
     */
    public String position;
    public String equipeNom;
    public String equipeLogo;
    public String totalMatch;
    public String totalMatchDomicile;
    public String totalMatchExterieur;
    public String totalVictoire;
    public String totalNul;
    public String totalDefaite;
    public String totalPoint;
    public String totalPointDomicile;
    public String totalPointExterieur;
    public String totalButPour;
    public String totalButPourDomicile;
    public String totalButPourExterieur;
    public String totalButContre;
    public String totalButContreDomicile;
    public String totalButContreExterieur;

    public RankingItem(){}

    /**
     * Protected, so code outside the package and subclasses gets instances from a Parcel only
     * through CREATOR; fields are read in the exact order writeToParcel writes them.
     */
    protected RankingItem(Parcel in) {
        position = in.readString();
        equipeNom = in.readString();
        equipeLogo = in.readString();
        totalMatch = in.readString();
        totalMatchDomicile = in.readString();
        totalMatchExterieur = in.readString();
        totalVictoire = in.readString();
        totalNul = in.readString();
        totalDefaite = in.readString();
        totalPoint = in.readString();
        totalPointDomicile = in.readString();
        totalPointExterieur = in.readString();
        totalButPour = in.readString();
        totalButPourDomicile = in.readString();
        totalButPourExterieur = in.readString();
        totalButContre = in.readString();
        totalButContreDomicile = in.readString();
        totalButContreExterieur = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(position);
        dest.writeString(equipeNom);
        dest.writeString(equipeLogo);
        dest.writeString(totalMatch);
        dest.writeString(totalMatchDomicile);
        dest.writeString(totalMatchExterieur);
        dest.writeString(totalVictoire);
        dest.writeString(totalNul);
        dest.writeString(totalDefaite);
        dest.writeString(totalPoint);
        dest.writeString(totalPointDomicile);
        dest.writeString(totalPointExterieur);
        dest.writeString(totalButPour);
        dest.writeString(totalButPourDomicile);
        dest.writeString(totalButPourExterieur);
        dest.writeString(totalButContre);
        dest.writeString(totalButContreDomicile);
        dest.writeString(totalButContreExterieur);
    }

    public static final Creator<RankingItem> CREATOR = new Creator<RankingItem>() {
        @Override
        public RankingItem createFromParcel(Parcel in) {
            return new RankingItem(in);
        }

        @Override
        public RankingItem[] newArray(int size) {
            return new RankingItem[size];
        }
    };
}
