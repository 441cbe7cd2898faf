package com.galvimex.twitternetcolib.helper;

import android.content.Context;
import android.preference.PreferenceManager;

import oauth.signpost.OAuth;

/**
 * The signed-in user's OAuth token and secret, in the default preferences under the keys that
 * TwitterUtils and the POST workers read.
 */
public class TwitterPrefsHelper {

    public static String getOauthToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(OAuth.OAUTH_TOKEN, "");
    }

    public static String getOauthTokenSecret(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(OAuth.OAUTH_TOKEN_SECRET, "");
    }
}
