/*
 * Builds the argument Bundles for Twitter requests: each static factory puts its parameters under
 * one of the shared key constants, and the code that runs the request reads them back under the
 * same keys. No state is kept between calls, and every method returns a new Bundle. Several keys,
 * such as ID, QUERY and LIMIT, are reused across request kinds, so a Bundle only has meaning
 * together with the request it is sent with.
 */
package com.galvimex.twitternetcolib;

import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class TwitterRequestManagerHelper {
    public static final String RECEIVER_RESULT = "result";

    /**
     * These key values are the contract with whatever reads the Bundles; changing one here without
     * changing the reader makes it see a missing entry and fall back to the Bundle default of
     * null, 0 or false.
     */
    public static final String ID = "id";
    public static final String FILE_PATH = "file_path";
    public static final String MAX_ID = "max_id";
    public static final String SINCE_ID = "since_id";
    public static final String TEXT = "text";
    public static final String QUERY = "query";
    public static final String LIMIT = "limit";
    public static final String PAGE = "page";
    public static final String TWITTER_USER_NAME = "twitterName";
    public static final String SCREEN_NAME = "screenName";
    public static final String SCREEN_NAMES = "screenNames";
    public static final String LIST_SLUG = "LIST_SLUG";
    public static final String LIST_OWNER_SCREEN_NAME = "LIST_OWNER_SCREEN_NAME";
    public static final String LIST_ID = "ListId";
    public static final String LIST = "list";
    public static final String CODE = "code";
    public static final String MESSAGE = "message";
    public static final String STATUS = "status";

    public static Bundle sendTweetBundle(String text) {
        // -1 marks a tweet that replies to nothing; the two-argument form stores it under ID as a
        // long, so it has to be read back with getLong.
        return sendTweetBundle(text, -1);
    }

    public static Bundle sendTweetBundle(String text, long inReplyToId) {
        Bundle bundle = new Bundle();
        bundle.putString(TEXT, text);
        bundle.putLong(ID, inReplyToId);
        return bundle;
    }

    public static Bundle starBundle(long id) {
        Bundle bundle = new Bundle();
        bundle.putString(ID, String.valueOf(id));
        return bundle;
    }

    public static Bundle retweetBundle(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong(ID, id);
        return bundle;
    }

    public static Bundle getSearchUsersBundle(String query, int page, int count) {
        Bundle bundle = new Bundle();
        bundle.putString(QUERY, query);
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, count);
        return bundle;
    }

    public static Bundle followUserBundle(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(SCREEN_NAME, screenName);
        return bundle;
    }

    public static Bundle followUserBundle(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong(ID, id);
        return bundle;
    }

    public static Bundle getTweetsBundle(String username, int page, int numberByPage) {
        Bundle bundle = new Bundle();
        bundle.putString(TWITTER_USER_NAME, username);
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, numberByPage);
        return bundle;
    }

    public static Bundle getTweetsForHashtag(String hashtag) {
        Bundle bundle = new Bundle();
        bundle.putString(QUERY, hashtag);
        return bundle;
    }

    /**
     * Pages backwards with MAX_ID as the upper bound, while searchTweetsBundleSince below puts
     * SINCE_ID instead; only one of the two keys is ever set by these methods, so the paging
     * direction shows in which key is present.
     */
    public static Bundle searchTweetsBundle(String query, long maxId, int numberByPage) {
        Bundle bundle = new Bundle();
        bundle.putString(QUERY, query);
        bundle.putLong(MAX_ID, maxId);
        bundle.putInt(LIMIT, numberByPage);
        return bundle;
    }

    public static Bundle searchTweetsBundleSince(String query, long sinceId, int numberByPage) {
        Bundle bundle = new Bundle();
        bundle.putString(QUERY, query);
        bundle.putLong(SINCE_ID, sinceId);
        bundle.putInt(LIMIT, numberByPage);
        return bundle;
    }

    public static Bundle getTweetsListBundle(String slug, String ownerScreenName, long maxId,
                                                int limit) {
        Bundle bundle = new Bundle();
        bundle.putString(LIST_SLUG, slug);
        bundle.putString(LIST_OWNER_SCREEN_NAME, ownerScreenName);
        bundle.putLong(MAX_ID, maxId);
        bundle.putInt(LIMIT, limit);
        return bundle;
    }

    /**
     * Same as the four-argument form but without MAX_ID, so getLong(MAX_ID) on this Bundle returns
     * the default 0.
     */
    public static Bundle getTweetsListBundle(String slug, String ownerScreenName, int limit) {
        Bundle bundle = new Bundle();
        bundle.putString(LIST_SLUG, slug);
        bundle.putString(LIST_OWNER_SCREEN_NAME, ownerScreenName);
        bundle.putInt(LIMIT, limit);
        return bundle;
    }

    public static Bundle getMyTweetsBundle(int page, int numberByPage) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE, page);
        bundle.putInt(LIMIT, numberByPage);
        return bundle;
    }

    public static Bundle getTwitterRelationshipBundle(ArrayList<String> screenNames) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SCREEN_NAMES, screenNames);
        return bundle;
    }

    /**
     * Wraps the single name in a one-element list so both overloads store SCREEN_NAMES in the same
     * ArrayList form; for example "abc" is stored as ["abc"].
     */
    public static Bundle getTwitterRelationshipBundle(String screenName) {
        Bundle bundle = new Bundle();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(screenName);
        bundle.putStringArrayList(SCREEN_NAMES, arrayList);
        return bundle;
    }

    /**
     * FILE_PATH holds one Uri here but an ArrayList of Uri in the overload below, and only that
     * list form sets LIST; since an unset boolean reads as false, LIST must be checked before
     * choosing getParcelable or getParcelableArrayList. ID is set to -1, the same no-reply marker
     * that sendTweetBundle uses.
     */
    public static Bundle getPictureBundle(Uri pictureUri, String text) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(FILE_PATH, pictureUri);
        bundle.putString(TEXT, text);
        bundle.putLong(ID, -1);
        return bundle;
    }

    public static Bundle getPictureBundle(ArrayList<Uri> pictureUris, String text) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(FILE_PATH, pictureUris);
        bundle.putString(TEXT, text);
        bundle.putLong(ID, -1);
        bundle.putBoolean(LIST, true);
        return bundle;
    }
}
