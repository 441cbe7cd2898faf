/*
 * Builds a tweet from the API's JSON, parsing the tweet it retweets with the same constructor, and
 * copies it whole to and from a parcel. A missing id, created_at or user, or a date that does not
 * parse, makes the constructor throw JSONException. Absent entities, media or urls leave the lists
 * null.
 */
package com.galvimex.twitternetcolib.bo;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A tweet: its text, author, time (in milliseconds), the tweet it retweets, the signed-in user's
 * favourite and retweet, and its links and media (null when it has none).
 */
public class TwitterUpdate implements Parcelable {

    /** The API's dates, e.g. "Wed Aug 27 13:08:45 +0000 2008". */
    private static final String DATE_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";

    public final long id;
    public final String text;
    /**
     * Milliseconds since the epoch, parsed from created_at with DATE_FORMAT.
     */
    public final long created_at;
    public final TwitterUser user;
    public final TwitterUpdate retweeted_status;
    /**
     * Unlike the other fields, favorited and retweeted are not final, so they can be changed after
     * the tweet is built.
     */
    public boolean favorited;
    public boolean retweeted;
    /**
     * Set only by whether the JSON has a current_user_retweet key; the key's content is never
     * read.
     */
    private final boolean current_user_retweet;
    public final List<MediaEntity> media_entities;
    public final List<UrlEntity> url_entities;

    public TwitterUpdate(JSONObject tweet) throws JSONException {
        id = tweet.getLong("id");
        text = DataUtil.manageString(tweet, "text");
        long time;
        try {
            // A new format is made per call because SimpleDateFormat is not thread-safe.
            // Locale.ENGLISH makes day and month names such as "Wed" and "Aug" parse whatever the
            // device language is.
            time = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(tweet.getString("created_at")).getTime();
        } catch (ParseException e) {
            // Wrapped so that callers only have to handle JSONException for any malformed tweet.
            throw new JSONException("bad created_at: " + e.getMessage());
        }
        created_at = time;
        user = new TwitterUser(tweet.getJSONObject("user"));
        JSONObject retweet = tweet.optJSONObject("retweeted_status");
        // The retweeted tweet is parsed recursively the same way, so it needs its own id,
        // created_at and user, or the whole tweet fails.
        retweeted_status = retweet == null ? null : new TwitterUpdate(retweet);
        favorited = DataUtil.manageBoolean(tweet, "favorited", false);
        retweeted = DataUtil.manageBoolean(tweet, "retweeted", false);
        current_user_retweet = tweet.has("current_user_retweet");
        JSONObject entities = tweet.optJSONObject("entities");
        JSONArray media = entities == null ? null : entities.optJSONArray("media");
        JSONArray urls = entities == null ? null : entities.optJSONArray("urls");
        // An empty array is treated like a missing one, so the list is null rather than empty.
        // Callers test for null, not for size.
        if (media != null && media.length() > 0) {
            media_entities = new ArrayList<MediaEntity>();
            for (int i = 0; i < media.length(); i++) {
                media_entities.add(new MediaEntity(media.getJSONObject(i)));
            }
        } else {
            media_entities = null;
        }
        if (urls != null && urls.length() > 0) {
            url_entities = new ArrayList<UrlEntity>();
            for (int i = 0; i < urls.length(); i++) {
                url_entities.add(new UrlEntity(urls.getJSONObject(i)));
            }
        } else {
            url_entities = null;
        }
    }

    public TwitterUpdate(Parcel source) {
        id = source.readLong();
        text = source.readString();
        created_at = source.readLong();
        user = source.readParcelable(TwitterUser.class.getClassLoader());
        retweeted_status = source.readParcelable(TwitterUpdate.class.getClassLoader());
        favorited = source.readInt() == 1;
        retweeted = source.readInt() == 1;
        current_user_retweet = source.readInt() == 1;
        // A list that writeTypedList wrote as null comes back null from createTypedArrayList, so
        // the null-for-none rule survives the parcel.
        media_entities = source.createTypedArrayList(MediaEntity.CREATOR);
        url_entities = source.createTypedArrayList(UrlEntity.CREATOR);
    }

    /**
     * True when the signed-in user retweeted it.
     */
    public boolean isRetweetedByUser() {
        // Either the tweet's own retweeted flag or the presence of current_user_retweet counts.
        return retweeted || current_user_retweet;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor field by field. A new field has to be
        // added at the same place in both.
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeLong(created_at);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(retweeted_status, flags);
        dest.writeInt(favorited ? 1 : 0);
        dest.writeInt(retweeted ? 1 : 0);
        dest.writeInt(current_user_retweet ? 1 : 0);
        dest.writeTypedList(media_entities);
        dest.writeTypedList(url_entities);
    }

    public static final Parcelable.Creator<TwitterUpdate> CREATOR = new Parcelable.Creator<TwitterUpdate>() {

        public TwitterUpdate createFromParcel(Parcel in) {
            return new TwitterUpdate(in);
        }

        public TwitterUpdate[] newArray(int size) {
            return new TwitterUpdate[size];
        }
    };
}
