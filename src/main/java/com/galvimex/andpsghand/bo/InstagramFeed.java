/*
 * Models one post of a feed: link, caption, type, author, three image sizes, location, tags,
 * tagged users, likes and comments. The JSON constructor flattens nested objects such as
 * caption.text, images.*, likes.count/data and comments.count/data into fields, turning nested
 * users and comments into InstagramUser and InstagramComment objects. The Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, which differs from declaration order. The
 * like state and like count stay mutable, and getTags caches its joined string in mTagsStrings.
 */
package com.galvimex.andpsghand.bo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstagramFeed implements Parcelable {

    private final static String LINK = "link";
    private final static String CAPTION = "caption";
    private final static String TEXT = "text";
    private final static String USER_HAS_LIKED = "user_has_liked";
    private final static String TYPE = "type";
    private final static String ID = "id";
    private final static String CREATED_TIME = "created_time";
    private final static String USER = "user";
    private final static String IMAGES = "images";
    private final static String THUMBNAIL = "thumbnail";
    private final static String STANDARD_RESOLUTION = "standard_resolution";
    private final static String LOW_RESOLUTION = "low_resolution";
    private final static String LOCATION = "location";
    private final static String LIKES = "likes";
    private final static String COUNT = "count";
    private final static String ATTRIBUTION = "attribution";
    private final static String FILTER = "filter";
    private final static String TAGS = "tags";
    private final static String USERS_IN_PHOTO = "users_in_photo";
    private final static String COMMENTS = "comments";
    private final static String DATA = "data";
    /**
     * Separator placed between tags by getTags.
     */
    private final static String STRING = ", ";
    public final String link;
    public final String caption;
    public boolean user_has_liked;
    public final String type;
    public final String id;
    public final long created_time;
    public final InstagramUser user;
    public final InstagramPicture thumbnail;
    public final InstagramPicture standard_resolution;
    public final InstagramPicture low_resolution;
    public final InstagramLocation location;
    public int likesCount;
    public final String attribution;
    public final String filter;
    /**
     * The lists are created empty at declaration and filled by either constructor, so they are
     * never null.
     */
    public final ArrayList<String> tags = new ArrayList<String>();
    public final ArrayList<InstagramUser> users_in_photo = new ArrayList<InstagramUser>();;
    public final ArrayList<InstagramUser> likes = new ArrayList<InstagramUser>();
    public final ArrayList<InstagramComment> comments = new ArrayList<InstagramComment>();
    public final int commentsCount;
    /**
     * Cache for getTags. It is not parcelled, so a restored feed rebuilds it on the first call.
     */
    public String mTagsStrings;

    public InstagramFeed(JSONObject objectFeed) {
        link = DataUtil.manageString(objectFeed, LINK);
        // The caption is the "text" of the nested caption object, and optJSONObject gives null
        // when the post has no caption object.
        caption = DataUtil.manageString(objectFeed.optJSONObject(CAPTION), TEXT);
        user_has_liked = DataUtil.manageBoolean(objectFeed, USER_HAS_LIKED, false);
        type = DataUtil.manageString(objectFeed, TYPE);
        id = DataUtil.manageString(objectFeed, ID);
        created_time = DataUtil.manageInt(objectFeed, CREATED_TIME);
        JSONObject userJson = objectFeed.optJSONObject(USER);
        // The author is built even when the "user" key is absent, from whatever optJSONObject
        // returns.
        user = new InstagramUser(userJson);
        attribution = DataUtil.manageString(objectFeed, ATTRIBUTION);
        filter = DataUtil.manageString(objectFeed, FILTER);

        JSONArray tagsArray = objectFeed.optJSONArray(TAGS);
        // Tags are kept in array order, with duplicates included.
        if (tagsArray != null) {
            for (int i = 0; i < tagsArray.length(); i++) {
                tags.add(tagsArray.optString(i));
            }
        }

        JSONArray userInPhotoArray = objectFeed.optJSONArray(USERS_IN_PHOTO);
        if (userInPhotoArray != null) {
            for (int i = 0; i < userInPhotoArray.length(); i++) {
                users_in_photo.add(new InstagramUser(userInPhotoArray.optJSONObject(i)));
            }
        }

        // With no images object all three sizes are null. With one, each size is wrapped even if
        // its own key is missing.
        JSONObject imagesObject = objectFeed.optJSONObject(IMAGES);
        if (imagesObject != null) {
            thumbnail = new InstagramPicture(imagesObject.optJSONObject(THUMBNAIL));
            standard_resolution = new InstagramPicture(imagesObject.optJSONObject(STANDARD_RESOLUTION));
            low_resolution = new InstagramPicture(imagesObject.optJSONObject(LOW_RESOLUTION));
        } else {
            thumbnail = null;
            standard_resolution = null;
            low_resolution = null;
        }
        // location is always constructed, whether or not the key exists.
        location = new InstagramLocation(objectFeed.optJSONObject(LOCATION));

        // likesCount comes from likes.count and is kept separate from the likes list, so the count
        // need not equal likes.size().
        JSONObject likesObject = objectFeed.optJSONObject(LIKES);
        if (likesObject != null) {
            likesCount = DataUtil.manageInt(likesObject, COUNT);
            JSONArray likesArray = likesObject.optJSONArray(DATA);
            if (likesArray != null) {
                for (int i = 0; i < likesArray.length(); i++) {
                    likes.add(new InstagramUser(likesArray.optJSONObject(i)));
                }
            }
        } else {
            likesCount = 0;
        }

        JSONObject commentsObject = objectFeed.optJSONObject(COMMENTS);
        // Same scheme as likes: commentsCount comes from comments.count, and the comments list
        // holds only the entries in comments.data.
        if (commentsObject != null) {
            JSONArray commentsArray = commentsObject.optJSONArray(DATA);
            commentsCount = DataUtil.manageInt(commentsObject, COUNT);
            if (commentsArray != null) {
                for (int i = 0; i < commentsArray.length(); i++) {
                    comments.add(new InstagramComment(commentsArray.optJSONObject(i)));
                }
            }
        } else {
            commentsCount = 0;
        }
    }

    /**
     * Reads in the order writeToParcel writes, not in declaration order. id follows filter, and
     * the three lists come after the author.
     */
    public InstagramFeed(Parcel source) {
        link = source.readString();
        caption = source.readString();
        // The boolean travels as an int, where 1 means liked and any other value means not liked.
        user_has_liked = source.readInt() == 1;
        type = source.readString();
        created_time = source.readLong();
        attribution = source.readString();
        filter = source.readString();
        id = source.readString();
        location = source.readParcelable(InstagramLocation.class.getClassLoader());
        thumbnail = source.readParcelable(InstagramPicture.class.getClassLoader());
        standard_resolution = source.readParcelable(InstagramPicture.class.getClassLoader());
        low_resolution = source.readParcelable(InstagramPicture.class.getClassLoader());
        user = source.readParcelable(InstagramUser.class.getClassLoader());
        // readList appends into the lists already created at declaration.
        source.readList(users_in_photo, InstagramUser.class.getClassLoader());
        source.readStringList(tags);
        source.readList(likes, InstagramUser.class.getClassLoader());
        source.readList(comments, InstagramComment.class.getClassLoader());
        likesCount = source.readInt();
        commentsCount = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeString(caption);
        dest.writeInt(user_has_liked ? 1 : 0);
        dest.writeString(type);
        dest.writeLong(created_time);
        dest.writeString(attribution);
        dest.writeString(filter);
        dest.writeString(id);
        dest.writeParcelable(location, 0);
        dest.writeParcelable(thumbnail, 0);
        dest.writeParcelable(standard_resolution, 0);
        dest.writeParcelable(low_resolution, 0);
        dest.writeParcelable(user, 0);
        dest.writeList(users_in_photo);
        dest.writeStringList(tags);
        dest.writeList(likes);
        dest.writeList(comments);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
    }

    /**
     * Joins the tags with ", " once and caches the result, so later calls return the cache even if
     * tags change. With no tags it returns mTagsStrings unchanged, which is null on a fresh
     * object. For example, tags psg and paris become "psg, paris": each tag gets a trailing
     * separator, and setLength cuts off the last one.
     */
    public String getTags() {
        if (TextUtils.isEmpty(mTagsStrings) && tags != null && tags.size() != 0) {
            StringBuilder sb = new StringBuilder();
            for (String tag : tags) {
                sb.append(tag).append(STRING);
            }
            sb.setLength(sb.length() - STRING.length());
            mTagsStrings = sb.toString();
        }
        return mTagsStrings;
    }

    public static final Parcelable.Creator<InstagramFeed> CREATOR = new Parcelable.Creator<InstagramFeed>() {

        public InstagramFeed createFromParcel(Parcel in) {
            return new InstagramFeed(in);
        }

        public InstagramFeed[] newArray(int size) {
            return new InstagramFeed[size];
        }
    };

    /**
     * Changes only the like state. likesCount is left as it is.
     */
    public void setUserHasLiked(boolean liked) {
        this.user_has_liked = liked;
    }
}
