package com.galvimex.facebooklib.bo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.facebooklib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The record of post.
 */

public class Post implements Parcelable {
    /** The Link for post. */
    public String link;
    /** The ID of post. */
    public final String id;
    /** The text of post. */
    public final String message;
    /** The text of picture. */
    public final String picture;
    /** The text of caption. */
    public final String caption;
    /** The text of name. */
    public final String name;
    /** The icon of post. */
    public final String icon;
    /** The text of status_type. */
    public final String status_type;
    /** The text of type. */
    public final String type;
    /** The time of create. */
    public final String created_time;
    /** Number of likes. */
    public int likes = 0;
    /** Array of comments. */
    public ArrayList<Comment> comments;
    /** Number of shares*/
    public final int shares;
    /**
     * Comes only from comments.summary.total_count. It can differ from comments.size(), which
     * counts only the comments actually returned.
     */
    public int commentsCount;

    private String mDate;
    /**
     * Cache for getLikes(). It is built once and then reused.
     */
    private String mLikes;

    private SimpleDateFormat mFormat = new SimpleDateFormat("LLLL dd, HH:mm");
    private SimpleDateFormat mFormatInput = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    private static final String ID = "id";
    private static final String MESSAGE = "message";
    private static final String PICTURE = "picture";
    private static final String CAPTION = "caption";
    private static final String NAME = "name";
    private static final String ICON = "icon";
    private static final String TYPE = "type";
    private static final String STATUS_TYPE = "status_type";
    private static final String CREATED_TIME = "created_time";
    public static final String TYPE_PHOTO = "photo";
    public static final String TYPE_STATUS = "status";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_LINK = "link";
    private static final String LIKES = "likes";
    private static final String LINK = "link";
    private static final String SUMMARY = "summary";
    private static final String TOTAL_COUNT = "total_count";
    private static final String COMMENTS = "comments";
    private static final String SHARES = "shares";
    private static final String COUNT = "count";

    /**
     * Instantiates a new Post.
     *
     * @param jsonObject object
     */
    public Post(JSONObject jsonObject) {
        id = DataUtil.manageString(jsonObject, ID);
        message = DataUtil.manageString(jsonObject, MESSAGE);
        picture = DataUtil.manageString(jsonObject, PICTURE);
        caption = DataUtil.manageString(jsonObject, CAPTION);
        name = DataUtil.manageString(jsonObject, NAME);
        icon = DataUtil.manageString(jsonObject, ICON);
        type = DataUtil.manageString(jsonObject, TYPE);
        status_type = DataUtil.manageString(jsonObject, STATUS_TYPE);
        created_time = DataUtil.manageString(jsonObject, CREATED_TIME);
        // Likes use summary.total_count when present. Otherwise they use the length of the data
        // array, and otherwise 0. For example, {"likes":{"data":[{},{}]}} gives 2.
        JSONObject likesObject = jsonObject.optJSONObject(LIKES);
        if (likesObject != null) {
            int count = DataUtil.manageInt(likesObject, -1, SUMMARY, TOTAL_COUNT);
            if (count == -1) {
                JSONArray dataArray = likesObject.optJSONArray("data");
                if (dataArray != null) {
                    count = dataArray.length();
                }
            }
            if (count == -1) {
                count = 0;
            }
            likes = count;
        }

        comments = new ArrayList<Comment>();
        JSONObject commentsObject = jsonObject.optJSONObject(COMMENTS);
        if (commentsObject != null) {
            // Unlike likes, there is no fallback to the data array length here.
            int commentsCountTemp = DataUtil.manageInt(commentsObject, -1, SUMMARY, TOTAL_COUNT);
            if (commentsCountTemp == -1) {
                commentsCountTemp = 0;
            }
            commentsCount = commentsCountTemp;
            JSONArray comments = commentsObject.optJSONArray("data");
            if (comments != null) {
                for (int i = 0; i < comments.length(); i++) {
                    // The list holds only the comments embedded in this response.
                    this.comments.add(new Comment(comments.optJSONObject(i)));
                }
            }
        }

        shares = DataUtil.manageInt(jsonObject, SHARES, COUNT);

        // link is assigned only when the key exists, otherwise it stays null. That is why it
        // cannot be final.
        if (jsonObject.has(LINK)) {
            link = DataUtil.manageString(jsonObject, LINK);
        }
    }

    /**
     * Instantiates a new Post.
     *
     * @param parcel is use for copy
     */
    public Post(Parcel parcel) {
        // Read order must mirror writeToParcel: nine strings, likes, comments, shares, link,
        // commentsCount.
        id = parcel.readString();
        message = parcel.readString();
        picture = parcel.readString();
        caption = parcel.readString();
        name = parcel.readString();
        icon = parcel.readString();
        type = parcel.readString();
        status_type = parcel.readString();
        created_time = parcel.readString();
        likes = parcel.readInt();
        comments = new ArrayList<Comment>();
        // Elements are Comment parcelables. The class loader is needed to rebuild them.
        parcel.readList(comments, getClass().getClassLoader());
        shares = parcel.readInt();
        link = parcel.readString();
        commentsCount = parcel.readInt();
    }

    /**
     * Формат отображения даты зависит от языка системы
     *
     * @return date in format from hour to month
     */
    
    public String getTime() {
        try {
            if (TextUtils.isEmpty(mDate)) {
                mDate = mFormat.format(mFormatInput.parse(created_time));
            }
        } catch (Exception ignore) {
        }
        return mDate;
    }

    /**
     * Builds a summary of likes, shares and parsed comments, including only the counts above zero.
     * The comment figure is comments.size(), not commentsCount.
     */
    public String getLikes(Context context) {
        try {
            if (TextUtils.isEmpty(mLikes)) {
                StringBuilder builder = new StringBuilder();
                if (likes > 0) {
                    builder.append(likes);
                    builder.append(context.getString(R.string.facebook_likes));
                }
                if (shares > 0) {
                    builder.append(shares);
                    builder.append(context.getString(R.string.facebook_shares));
                }
                if (comments != null && comments.size() > 0) {
                    builder.append(comments.size());
                    builder.append(context.getString(R.string.facebook_comments));
                }
                // Drops the trailing ", " of the last count. When all three counts are zero
                // the length becomes -2 and setLength throws. The catch then leaves mLikes null,
                // and the summary is rebuilt on the next call.
                builder.setLength(builder.length() - 2);
                mLikes = builder.toString();
            }
        } catch (Exception ignore) {
        }
        return mLikes;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
     * @see android.os.Parcelable.Creator
     */
    
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(message);
        dest.writeString(picture);
        dest.writeString(caption);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(type);
        dest.writeString(status_type);
        dest.writeString(created_time);
        // Unlike Comment.like_count, likes is not final and is written from its current value.
        dest.writeInt(likes);
        dest.writeList(comments);
        dest.writeInt(shares);
        dest.writeString(link);
        // Must stay last, matching the final read in the Parcel constructor.
        dest.writeInt(commentsCount);
    }

    /**
     * Allows {@link android.os.Parcelable Parcelable} classes to
     * instantiate themselves from a {@link android.os.Parcel Parcel}.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        public Post createFromParcel(Parcel parcel) {
            return new Post(parcel);
        }

        public Post[] newArray(int i) {
            return new Post[i];
        }
    };
}
