package com.galvimex.twitternetcolib.workers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.twitternetcolib.R;
import com.galvimex.twitternetcolib.TwitterUtils;

import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.NameValuePair;

/**
 * Base for signed POST workers; subclasses supply the URL, POST parameters and parsing.
 */
public abstract class BasePostTwitterWorker extends BaseWorker {

    /** Oauth key. **/
    protected static OAuthConsumer consumer;

    /**
     * Constructor.
     * 
     * @param context Context to retrieve some values.
     */
    public BasePostTwitterWorker(Context context) {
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
        // Only an authenticated user can post; otherwise the result comes from the BaseWorker
        // default.
        if (TwitterUtils.isAuthenticated(mContext)) {
            String urlToBeCalled = getUrl(bundle);
            // consumer is static and replaced on every call, so it always carries the current
            // stored user token.
            consumer = new CommonsHttpOAuthConsumer(mContext.getString(R.string.consumer_key), mContext.getString(R.string.consumer_secret));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            consumer.setTokenWithSecret(prefs.getString("oauth_token", ""), prefs.getString("oauth_token_secret", ""));
            // The raw response is parsed by the subclass first and, on success, attached under
            // "json" for callers that need the body.
            String json = TwitterUtils.postUrlContentAndSign(mContext, consumer, urlToBeCalled, getKeyValuePair(bundle));
            Bundle bundleWithJson = parseJson(json, bundle);
            if (bundleWithJson != null) {
                bundleWithJson.putString("json", json);
                return bundleWithJson;
            } else {
                // A null from parseJson is passed on as null, without the raw JSON.
                return null;
            }
        } else {
            return super.start(bundle);
        }
    }

    /**
     * Set the parameters to be posted by Twitter service.
     * 
     * @param bundle Arguments of the request
     * @return NameValuePairs to be added in the POST request
     */
    protected abstract List<NameValuePair> getKeyValuePair(Bundle bundle);
}
