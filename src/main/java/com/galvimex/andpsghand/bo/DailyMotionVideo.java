/*
 * Holds one video entry, read either from a JSON object through DataUtil or from a Parcel. The
 * date string is converted by DateUtils.fromStrToDate and parcelled as epoch milliseconds, so date
 * must be non-null when writeToParcel runs. The Parcel constructor and writeToParcel must keep the
 * same field order: id, title, date, extract, img, link.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andpsghand.utils.DateUtils;

import java.util.Date;

import org.json.JSONObject;

public class DailyMotionVideo implements Parcelable {

    /**
     * JSON keys read only by the JSON constructor.
     */
    private final static String ID = "id";
    private final static String TITLE = "title";
    private final static String DATE = "date";
    private final static String EXTRACT = "extract";
    private final static String IMG = "img";
    private final static String LINK = "link";

    /**
     * id and title are final, while the other fields can be reassigned after construction.
     */
    public final long id;
    public final String title;
    public Date date;
    public String extract;
    public String img;
    public String link;

    public DailyMotionVideo(JSONObject video) {
        id = DataUtil.manageLong(video, ID);
        title = DataUtil.manageString(video, TITLE);
        date = DateUtils.fromStrToDate(DataUtil.manageString(video, DATE));
        extract = DataUtil.manageString(video, EXTRACT);
        img = DataUtil.manageString(video, IMG);
        link = DataUtil.manageString(video, LINK);
    }

    public DailyMotionVideo(Parcel source) {
        id = source.readLong();
        title = source.readString();
        // The date is rebuilt from the milliseconds written by writeToParcel, so the restored date
        // matches the original to the millisecond.
        date = new Date(source.readLong());
        extract = source.readString();
        img = source.readString();
        link = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeLong(date.getTime());
        dest.writeString(extract);
        dest.writeString(img);
        dest.writeString(link);
    }

    public static final Parcelable.Creator<DailyMotionVideo> CREATOR = new Parcelable.Creator<DailyMotionVideo>() {

        public DailyMotionVideo createFromParcel(Parcel in) {
            return new DailyMotionVideo(in);
        }

        public DailyMotionVideo[] newArray(int size) {
            return new DailyMotionVideo[size];
        }
    };
}
