/*
 * Represents a news article parsed from a JSON object and sent between components as a Parcelable.
 * Its fields are id, title, topic, extract, summary, content, author, publication date, image and
 * link. The date is read from the "pubdate" key. In the Parcel it travels as the string
 * DateUtils.fromDateToStr returns and is turned back with DateUtils.fromStrToDate, so both
 * directions depend on DateUtils. The nested TYPE enum holds three news kinds.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andpsghand.utils.DateUtils;

import java.util.Date;

import org.json.JSONObject;

public class PsgNews implements Parcelable {

    private static final String ID = "id";
    private static final String TITLE = "title";
    private static final String TOPIC = "topic";
    private static final String EXTRACT = "extract";
    private static final String SUMMARY = "summary";
    private static final String CONTENT = "content";
    private static final String AUTHOR = "author";
    private static final String PUBDATE = "pubdate";
    private static final String IMG = "img";
    private static final String LINK = "link";
    private static final String PLAYER = "player";
    private static final String CATEGORY = "category";
    private static final String VIDEO = "video";
    private static final String EVENT = "event";
    private static final String SLIDE = "slide";
    private static final String STAFF = "staff";
    private static final String POLL = "poll";

    public final long id;
    public final String title;
    public final String topic;
    public final String extract;
    public final String summary;
    public final String content;
    public final String author;
    /**
     * Filled from the "pubdate" key, not from a "date" key as in the album, photo and calendar
     * classes.
     */
    public final Date date;
    public final String imgUrl;
    public final String link;

    public static final Creator<PsgNews> CREATOR = new Creator<PsgNews>() {
        @Override
        public PsgNews createFromParcel(Parcel parcel) {
            return new PsgNews(parcel);
        }

        @Override
        public PsgNews[] newArray(int i) {
            return new PsgNews[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public PsgNews(JSONObject entryObject) {
        this.id = DataUtil.manageLong(entryObject, PsgNews.ID);
        this.title = DataUtil.manageString(entryObject, PsgNews.TITLE);
        this.topic = DataUtil.manageString(entryObject, PsgNews.TOPIC);
        this.extract = DataUtil.manageString(entryObject, PsgNews.EXTRACT);
        this.summary = DataUtil.manageString(entryObject, PsgNews.SUMMARY);
        this.content = DataUtil.manageString(entryObject, PsgNews.CONTENT);
        this.author = DataUtil.manageString(entryObject, PsgNews.AUTHOR);
        this.date = DateUtils.fromStrToDate(DataUtil.manageString(entryObject, PsgNews.PUBDATE));
        // imgUrl holds the value of the "img" key.
        this.imgUrl = DataUtil.manageString(entryObject, PsgNews.IMG);
        this.link = DataUtil.manageString(entryObject, PsgNews.LINK);
    }

    /**
     * Reads the ten fields in the order writeToParcel writes them. The date is rebuilt from its
     * string form, so only what fromDateToStr keeps survives a round trip.
     */
    public PsgNews(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.topic = in.readString();
        this.extract = in.readString();
        this.summary = in.readString();
        this.content = in.readString();
        this.author = in.readString();
        this.date = DateUtils.fromStrToDate(in.readString());
        this.imgUrl = in.readString();
        this.link = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.id);
        parcel.writeString(this.title);
        parcel.writeString(this.topic);
        parcel.writeString(this.extract);
        parcel.writeString(this.summary);
        parcel.writeString(this.content);
        parcel.writeString(this.author);
        // Written as a string rather than as epoch milliseconds, unlike ItemCalendar and
        // ItemPhotos; the Parcel constructor must read it with readString.
        parcel.writeString(DateUtils.fromDateToStr(this.date));
        parcel.writeString(this.imgUrl);
        parcel.writeString(this.link);
    }

    /**
     * Includes only the id and text fields; author, date, imgUrl and link are left out.
     */
    @Override
    public String toString() {
        return "PsgNews{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", topic='" + topic + '\'' +
                ", extract='" + extract + '\'' +
                ", summary='" + summary + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    public enum TYPE {
        DEFAULT, ACTU, MATCH
    }
}
