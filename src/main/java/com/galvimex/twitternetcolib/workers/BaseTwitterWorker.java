package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.helper.TwitterPrefsHelper;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

/**
 * Base for signed GET workers. Requests are signed even without a login, using only the app
 * consumer key.
 */
public abstract class BaseTwitterWorker extends BaseWorker {

    /** Oauth key. **/
    private static OAuthConsumer consumer;

    /**
     * Constructor.
     * 
     * @param context Context to retrieve some values.
     */
    public BaseTwitterWorker(Context context) {
        super(context);
    }

    /**
     * Perform the action and return a Bundle containing data and error code.
     * 
     * @param bundle Bundle containing worker attributes.
     * @return Bundle containing data and error code.
     */    
    @Override
    public Bundle start(Bundle bundle) {
        Bundle bundleWithJson = null;
        String urlToBeCalled = getUrl(bundle);
        // Built fresh on every call so that a token from an earlier login is never reused after
        // logout.
        consumer = new CommonsHttpOAuthConsumer(mContext.getString(R.string.consumer_key), mContext.getString(R.string.consumer_secret));
        
        // The user token is added only when authenticated.
        if (TwitterUtils.isAuthenticated(mContext)) {
            consumer.setTokenWithSecret(TwitterPrefsHelper.getOauthToken(mContext), TwitterPrefsHelper.getOauthTokenSecret(mContext));
        }
        try {
            String json = TwitterUtils.getUrlContentAndSign(mContext, consumer, urlToBeCalled);
            bundleWithJson = parseJson(json, bundle);
            if (bundleWithJson != null) {
                bundleWithJson.putString("json", json);
            }
        } catch (Exception e) {
        }
        return bundleWithJson;
    }
}
