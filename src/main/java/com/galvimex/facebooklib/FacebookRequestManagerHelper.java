/*
 * Holds the Bundle keys that request callers and workers share, and builds the parameter Bundles
 * for liking and commenting on a post. The keys are plain strings, so whoever reads a Bundle must
 * use the same constant the writer used. For example, PICTURE stores under "picUrl", not
 * "picture".
 */
package com.galvimex.facebooklib;

import android.os.Bundle;

public class FacebookRequestManagerHelper {
	
	public static final String POST_ID = "postId";
	public static final String COMMENTS = "comments";
	public static final String MESSAGE = "message";
	public static final String LIMIT = "limit";
	public static final String UNTIL = "until";
	public static final String OFFSET = "offset";
	public static final String PAGE = "page";
	public static final String PAGE_NAME = "pageName";
	public static final String POSTS = "posts";
	public static final String LIKES = "likes";
	
	/**
	 * These keys name values found in result Bundles rather than request parameters.
	 */
	public static final String NEXT = "next";
	public static final String PICTURE = "picUrl";
	public static final String NAME = "name";
	public static final String WERE_HERE_COUNT = "were_here_count";
	public static final String TALKING_ABOUT_COUNT = "talking_about_count";
	public static final String COVER = "cover";
	public static final String RECEIVER_RESULT = "result";
	public static final String URL = "URL";
	
	public static Bundle getPostLikeBundle(String postId) {
		Bundle params = new Bundle();
		params.putString(POST_ID, postId);
		return params;
	}

	/**
	 * Both values are stored as strings, and a null id or message is stored as a null entry rather
	 * than skipped.
	 */
	public static Bundle getPostCommentBundle(String postId, String message) {
		Bundle params = new Bundle();
		params.putString(FacebookRequestManagerHelper.MESSAGE, message);
		params.putString(FacebookRequestManagerHelper.POST_ID, postId);
		return params;
	}

}
