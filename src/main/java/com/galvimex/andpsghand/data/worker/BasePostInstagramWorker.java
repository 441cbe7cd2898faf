/*
 * Sends a signed POST to Instagram and parses the reply. When the user is authenticated, start
 * builds the URL and creates an OAuth consumer from the app's key and secret resources. It sets
 * the stored token and token secret, posts the form fields the subclass returns from
 * getKeyValuePair, and parses the response. When the user is not authenticated, start defers
 * entirely to the parent's start.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.helpers.InstagramPrefsHelper;
import com.galvimex.andpsghand.utils.InstagramUtils;

import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.NameValuePair;

public abstract class BasePostInstagramWorker extends BaseWorker {

    public final static String TAG = BasePostInstagramWorker.class.getSimpleName();

    private static OAuthConsumer consumer;

    public BasePostInstagramWorker(final Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle params) {
        if (InstagramUtils.isAuthenticated(mContext)) {
            String urlToBeCalled = getUrl(params);
            consumer = new CommonsHttpOAuthConsumer(
                    mContext.getString(R.string.instagram_consumer_key),
                    mContext.getString(R.string.instagram_consumer_secret));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            String oauthToken = InstagramPrefsHelper.getOauthToken(mContext);
            // The token comes through the prefs helper, while the secret is read straight from
            // default shared preferences under "oauth_token_secret", with an empty string when it
            // was never stored.
            String oauthTokenSecret = prefs.getString("oauth_token_secret", "");
            consumer.setTokenWithSecret(oauthToken, oauthTokenSecret);

            List<NameValuePair> postParams = getKeyValuePair(params);
            String json = InstagramUtils.postUrlContentAndSign(mContext, consumer, urlToBeCalled, postParams);

            // Nothing here catches exceptions, and a null parse result is returned as null without
            // the "json" entry.
            Bundle data = parseJson(json, params);
            if (data != null) {
                data.putString("json", json);
            }
            return data;
        } else {
            return super.start(params);
        }
    }

    /**
     * Builds the POST body fields from the request parameters; it is called only on the
     * authenticated path, after getUrl.
     */
    protected abstract List<NameValuePair> getKeyValuePair(Bundle params);
}
