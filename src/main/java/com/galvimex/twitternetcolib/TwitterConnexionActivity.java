/*
 * Runs the OAuth 1.0a sign-in in two background steps that share one consumer and one provider.
 * The first gets a request token and the authorize page's address, which the WebView then shows.
 * The page's redirection to the callback address starts the second step, which trades the verifier
 * for the access token. That token and its secret go to the default preferences under the OAuth
 * token keys, and the screen name goes through TwitterUtils. A failed step shows a toast and
 * closes the screen without setting a result, so the caller sees the default RESULT_CANCELED.
 */
package com.galvimex.twitternetcolib;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;

/**
 * Signs in to Twitter with OAuth 1.0a: a request token, the authorize page in a WebView, its
 * callback with the verifier, then the access token, kept in the default preferences where
 * TwitterUtils and the workers read it. The result is RESULT_CONNECTED once signed in.
 */
public class TwitterConnexionActivity extends Activity {

    /**
     * Result code for a finished sign-in. At 1 it differs from RESULT_OK (-1) and RESULT_CANCELED
     * (0).
     */
    public static final int RESULT_CONNECTED = 1;

    private static final String REQUEST_TOKEN_URL = "https://api.twitter.com/oauth/request_token";
    private static final String ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
    private static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";

    /**
     * Both are created in onCreate and kept for the whole sign-in, because they carry the request
     * token from the first step into retrieveAccessToken in onCallback.
     */
    private OAuthConsumer mConsumer;
    private OAuthProvider mProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_twitter_connexion);
        mConsumer = new DefaultOAuthConsumer(getString(R.string.consumer_key), getString(R.string.consumer_secret));
        mProvider = new DefaultOAuthProvider(REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, AUTHORIZE_URL);
        final WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A page whose address starts with the callback address is the authorize page's
                // redirection. Returning true keeps the WebView from loading it; every other
                // address loads normally.
                if (url.startsWith(TwitterUtils.getOauthCallbackUrl(TwitterConnexionActivity.this))) {
                    onCallback(Uri.parse(url));
                    return true;
                }
                return false;
            }
        });
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Returns the authorize page's address for the new request token. Any
                    // exception, from the network or from OAuth, becomes null, which onPostExecute
                    // treats as a failure.
                    return mProvider.retrieveRequestToken(mConsumer,
                            TwitterUtils.getOauthCallbackUrl(TwitterConnexionActivity.this));
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String authorizeUrl) {
                if (authorizeUrl == null) {
                    failed();
                } else {
                    webView.loadUrl(authorizeUrl);
                }
            }
        }.execute();
    }

    /**
     * The authorize page's redirection, with the verifier of the accepted request token.
     */
    void onCallback(Uri callback) {
        // This is null when the redirection carries no verifier parameter.
        final String verifier = callback.getQueryParameter(OAuth.OAUTH_VERIFIER);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    mProvider.retrieveAccessToken(mConsumer, verifier);
                    // Written with commit on the background thread before onPostExecute closes the
                    // screen, so the token is already stored when the caller gets
                    // RESULT_CONNECTED.
                    PreferenceManager.getDefaultSharedPreferences(TwitterConnexionActivity.this).edit()
                            .putString(OAuth.OAUTH_TOKEN, mConsumer.getToken())
                            .putString(OAuth.OAUTH_TOKEN_SECRET, mConsumer.getTokenSecret()).commit();
                    // These are the parameters of the access token answer. getFirst gives null
                    // when screen_name is absent.
                    TwitterUtils.saveScreenName(TwitterConnexionActivity.this,
                            mProvider.getResponseParameters().getFirst("screen_name"));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean connected) {
                if (connected) {
                    setResult(RESULT_CONNECTED);
                    finish();
                } else {
                    failed();
                }
            }
        }.execute();
    }

    private void failed() {
        Toast.makeText(this, R.string.sorry_twitter_authentication_failed, Toast.LENGTH_LONG).show();
        finish();
    }
}
