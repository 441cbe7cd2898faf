/*
 * Defines the key names used in request Bundles and builds the Bundles for feed requests. Note
 * that the constant names and their string values differ, for example ID is "id" and SCREEN_NAME
 * is "screenName", so readers must look values up through these constants.
 */
package com.galvimex.andpsghand.helpers;

import android.os.Bundle;

public class InstagramRequestManagerHelper {
    // Query parameters
    public static final String TOKEN = "token";
    public static final String ID = "id";
    public static final String LIMIT = "limit";
    public static final String QUERY = "query";
    public static final String RECEIVER_RESULT = "result";
    public static final String MAX_ID = "max_id";
    public static final String SINCE_ID = "since_id";
    public static final String SCREEN_NAME = "screenName";
    public static final String SCREEN_NAMES = "screenNames";
    public static final String MEDIA_ID = "mediaId";
    public static final String MESSAGE = "message";
    public static final String COMMENT = "comment";
    public static final String FEED = "feed";
    public static final String INSTAGRAM_USER_NAME = "instagramName";
    public static final String CODE = "code";
    public static final String LIST_ID = "ListId";
    public static final String LIST_OWNER_SCREEN_NAME = "LIST_OWNER_SCREEN_NAME";
    public static final String LIST_SLUG = "LIST_SLUG";
    public static final String PAGE = "page";
    public static final String STATUS = "status";
    public static final String TEXT = "text";

    /**
     * Gives the same contents as getFeedBundle: the feed id under "id" and the token under
     * "token".
     */
    public static Bundle getLikeFeedBundle(String feedId, String token) {
        Bundle bundle = new Bundle();
        bundle.putString(ID, feedId);
        bundle.putString(TOKEN, token);
        return bundle;
    }

    /**
     * The message text goes under COMMENT ("comment"), not MESSAGE, so the receiving side must
     * read it with the COMMENT key.
     */
    public static Bundle getCommentFeedBundle(String feedId, String token, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(ID, feedId);
        bundle.putString(TOKEN, token);
        bundle.putString(COMMENT, message);
        return bundle;
    }

    /**
     * Any of these factories accepts a null id or token, and the Bundle then simply holds null
     * under that key.
     */
    public static Bundle getFeedBundle(String feedId, String token) {
        Bundle bundle = new Bundle();
        bundle.putString(ID, feedId);
        bundle.putString(TOKEN, token);
        return bundle;
    }
}
