/*
 * Fetches an Instagram URL through a signed GET and passes the response text to the subclass
 * parser. A subclass supplies getUrl and parseJson(String, Bundle). start builds the URL first,
 * then creates an OAuth consumer from the app's key and secret resources. It attaches the stored
 * token only when the user is authenticated, and finally fetches, parses and copies the raw text
 * into the result.
 */
package com.galvimex.andpsghand.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.helpers.InstagramPrefsHelper;
import com.galvimex.andpsghand.utils.InstagramUtils;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

public abstract class BaseInstagramWorker extends BaseWorker {

    public static final String LOG_TAG = "WORKER INSTAGRAM";

    /**
     * Static, so one consumer is shared by every instance of every subclass; each start call
     * replaces it before signing.
     */
    private static OAuthConsumer consumer;

    public BaseInstagramWorker(final Context context) {
        super(context);
    }

    @Override
    public Bundle start(Bundle params) {
        String urlToBeCalled = getUrl(params);
        consumer = new CommonsHttpOAuthConsumer(
                mContext.getString(R.string.instagram_consumer_key),
                mContext.getString(R.string.instagram_consumer_secret));
        if (InstagramUtils.isAuthenticated(mContext)) {
            consumer.setTokenWithSecret(
                    InstagramPrefsHelper.getOauthToken(mContext), "");
        }
        String json;
        try {
            json = InstagramUtils.getUrlContentAndSign(mContext, consumer, urlToBeCalled);
            // A null from parseJson makes start return null, and so does any exception thrown
            // while fetching or parsing. Otherwise the raw response is added under "json" beside
            // the parsed values.
            Bundle data = parseJson(json, params);
            if (data != null) {
                data.putString("json", json);
                return data;
            }
        } catch (Exception e) {
        }
        return null;
    }
}
