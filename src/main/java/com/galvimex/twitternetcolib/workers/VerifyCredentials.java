/*
 * Sends a single request to a fixed URL that needs no parameters and parses the answer into a
 * TwitterUser. When the answer has a screen name, its details are stored through TwitterUtils
 * before the bundle comes back. So later readers of TwitterUtils see the account even if the
 * caller ignores the result.
 */
package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.TwitterUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the signed-in user's token and gives the account under "result"; its names and picture
 * are kept where TwitterUtils reads them.
 */
public class VerifyCredentials extends BaseTwitterWorker {

    private static final String URL = "https://api.twitter.com/1.1/account/verify_credentials.json";

    public VerifyCredentials(Context context) {
        super(context);
    }

    @Override
    public String getUrl(Bundle params) {
        return URL;
    }

    @Override
    public Bundle parseJson(String json, Bundle params) {
        try {
            TwitterUser user = new TwitterUser(new JSONObject(json));
            // Without a screen name the answer counts as a failure.
            if (user.screen_name == null) {
                return null;
            }
            // The saves come only after the check, so a failed answer leaves the stored details as
            // they were.
            TwitterUtils.saveScreenName(mContext, user.screen_name);
            TwitterUtils.saveName(mContext, user.name);
            TwitterUtils.saveProfileImage(mContext, user.profile_image_url);
            params.putParcelable("result", user);
            return params;
        } catch (JSONException e) {
            return null;
        }
    }
}
