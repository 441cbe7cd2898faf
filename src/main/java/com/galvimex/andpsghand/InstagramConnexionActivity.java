/*
 * Signs a user in to Instagram and stores the result. onCreate either treats a callback URI it was
 * launched with as the redirect, or builds the static consumer and provider pair and loads the
 * authorize page. The redirect can also arrive through onNewIntent or be caught by
 * WebViewCustomClient. Each of these routes ends in onCallback, which starts
 * RetrieveAccessTokenTaskCanal. The task's background step posts the code and saves the token and
 * user; its UI-thread step dismisses the shared dialog, sets the result and finishes.
 */
package com.galvimex.andpsghand;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andpsghand.bo.InstagramUser;
import com.galvimex.andpsghand.helpers.InstagramCacheHelper;
import com.galvimex.andpsghand.helpers.InstagramPrefsHelper;
import com.galvimex.andpsghand.utils.InstagramUtils;

import java.util.ArrayList;
import java.util.List;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Instagram OAuth code flow in a WebView. It loads the authorize page, catches the redirect to the
 * callback host, and swaps the code for a token in the background. It then finishes with
 * RESULT_CONNECTED once a token is stored, else with RESULT_NOT_CONNECTED.
 */
public class InstagramConnexionActivity extends Activity {

	private static final String INSTAGRAM_CONNEXION= "InstagramConnexion";

	/**
	 * Static, so they outlive this instance; they are set only in the login branch of onCreate and
	 * keep whatever an earlier instance left, or null, when onCreate takes the callback branch.
	 */
	private static OAuthConsumer consumer;
	private static OAuthProvider provider;

	public final static int RESULT_NOT_CONNECTED = 0;
	public final static int RESULT_CONNECTED = 1;

	private WebView mWebView;
	private ProgressDialog mDialog;

	private final String LOG_TAG = InstagramConnexionActivity.class
			.getSimpleName();
	private static final String TAG = InstagramConnexionActivity.class.getSimpleName();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.instagram_connexion_activity_title);
		setContentView(R.layout.layout_instagram_connexion);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewCustomClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.requestFocus(View.FOCUS_DOWN);
		// A touch down or up gives the WebView focus so fields in the page can take keyboard
		// input; returning false leaves the touch for the WebView to handle.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		// Get initial intent.
		final Uri uri = getIntent().getData();
		// A launch URI counts as the callback when its full string starts with the callback
		// scheme; onNewIntent instead compares the parsed scheme exactly.
		if (uri != null && uri.toString().startsWith(InstagramUtils.getOauthCallbackScheme(this))) {
			onCallback(uri);
		} else {
			// Show Login WebPage
			try {
				consumer = new CommonsHttpOAuthConsumer(
						getString(R.string.instagram_consumer_key),
						getString(R.string.instagram_consumer_secret));

				provider = new CommonsHttpOAuthProvider(
						getString(R.string.instagram_request_url),
						getString(R.string.instagram_access_url),
						getString(R.string.instagram_authorize_url));
			} catch (Exception e) {
				// A failure here is only printed, and the authorize page is still loaded below.
				e.printStackTrace();
			}
			// Builds
			// authorize_url?client_id=KEY&redirect_uri=REDIRECT&response_type=code&scope=likes+comments,
			// with each part taken as it stands from string resources and not encoded.
			final String url = getString(R.string.instagram_authorize_url) + "?client_id="
					+ getString(R.string.instagram_consumer_key) + "&redirect_uri="
					+ getString(R.string.instagram_redirect_url) + "&response_type=code&scope=likes+comments";
			mWebView.loadUrl(url);
			// onPageFinished dismisses this dialog once the first page ends.
			showLoadingDialog();
		}
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		final Uri uri = intent.getData();
		if (uri != null && uri.getScheme().equals(InstagramUtils.getOauthCallbackScheme(this))) {
			onCallback(uri);
		} else {
			// The exchange finishes the activity when it ends; another URI finishes it now.
			finish();
		}
	}

	private void onCallback(final Uri uri) {
		Log.i(TAG, "InstAct onCallback");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Each call starts a new task on the URI, and the task reads the code query parameter
		// itself.
		new RetrieveAccessTokenTaskCanal(consumer, provider, prefs).execute(uri);
	}

	private void showLoadingDialog() {
		// The dialog is made only once; after it has been dismissed, later calls show nothing
		// because mDialog stays non-null.
		if (mDialog == null) {
			mDialog = ProgressDialog.show(this, "", getString(R.string.progress_loading), true);
		}
	}


    /**
     * Exchanges the authorization code for a token off the UI thread, then ends the activity from
     * onPostExecute. Either constructor stores the consumer, provider and preferences passed to
     * it.
     */
    public class RetrieveAccessTokenTaskCanal extends AsyncTask<Uri, Void, Void> {


        final String TAG = getClass().getName();
        private SharedPreferences prefs;
        private OAuthProvider provider;
        private OAuthConsumer consumer;
        private String callbackUrl;

        public RetrieveAccessTokenTaskCanal(Context context, OAuthConsumer consumer, OAuthProvider provider,
                SharedPreferences prefs, String consumerKey, String consumerSecret) {
            this.consumer = consumer;
            this.provider = provider;
            this.prefs = prefs;
        }

        public RetrieveAccessTokenTaskCanal(OAuthConsumer consumer, OAuthProvider provider, SharedPreferences prefs) {
            this.consumer = consumer;
            this.provider = provider;
            this.prefs = prefs;
        }

        private static final String CLIENT_ID = "client_id";
        private static final String CODE = "code";
        private static final String CLIENT_SECRET = "client_secret";
        private static final String AUTHORIZATION_CODE = "authorization_code";
        private static final String GRANT_TYPE = "grant_type";
        private static final String REDIRECT_URI = "redirect_uri";
        private static final String ACCESS_TOKEN = "access_token";
        private static final String USER = "user";

        public final static int RESULT_NOT_CONNECTED = 0;
        public final static int RESULT_CONNECTED = 1;

        @Override
        protected Void doInBackground(Uri... params) {
            Log.i(TAG, "InstAct doInBackground");

            // The code comes from the redirect's code query parameter; when that parameter is
            // missing, getQueryParameter returns null and that null is added as the code value.
            String verifier = params[0].getQueryParameter(CODE);
            try {
                String urlToBeCalled = getString(R.string.instagram_access_url);
                // The form carries client_id, client_secret, grant_type=authorization_code,
                // redirect_uri from the callback resource, and the code, in that order.
                List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
                String code = getString(R.string.instagram_consumer_key);
                nameValuePair.add(new BasicNameValuePair(CLIENT_ID, code));
                nameValuePair.add(new BasicNameValuePair(CLIENT_SECRET, getString(R.string.instagram_consumer_secret)));
                nameValuePair.add(new BasicNameValuePair(GRANT_TYPE, AUTHORIZATION_CODE));
                nameValuePair.add(new BasicNameValuePair(REDIRECT_URI, getString(R.string.instagram_oauth_callback)));
                nameValuePair.add(new BasicNameValuePair(CODE, verifier));


                HttpEntity httpEntity = CommunicationHelper.getEntity(nameValuePair);

                String responseRequest = DataUtil.request(InstagramConnexionActivity.this,
                        urlToBeCalled, CommunicationHelper.REQUEST_TYPE.POST, httpEntity);

                // The response must parse as a JSON object. access_token is read from it, and
                // optJSONObject gives null to InstagramUser when the user key is absent.
                JSONObject json = new JSONObject(responseRequest);
                String accessToken = DataUtil.manageString(json, ACCESS_TOKEN);
                InstagramUser user = new InstagramUser(json.optJSONObject(USER));


                // The token goes to preferences before the user is cached, and onPostExecute reads
                // it back from there to choose the result.
                InstagramPrefsHelper.setOauthToken(InstagramConnexionActivity.this, accessToken);

                InstagramCacheHelper.saveInstagramUser(InstagramConnexionActivity.this, user, accessToken);
                Log.i(TAG, "accessTocken received");
                Log.i(TAG, "OAuth - Access Token Retrieved");
            } catch (Exception e) {
                Log.e(TAG, "OAuth - Access Token Retrieval Error", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // A refused sign-in or a failed exchange stores no token.
            setResult(TextUtils.isEmpty(InstagramPrefsHelper.getOauthToken(InstagramConnexionActivity.this))
                    ? RESULT_NOT_CONNECTED : RESULT_CONNECTED);
            finish();
        }
    }



    public class WebViewCustomClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				final Uri uri = Uri.parse(url);
				// Only the host is compared, so any URL on the callback URI's host is caught
				// whatever its path or scheme.
				if (uri != null && Uri.parse(getString(R.string.instagram_oauth_callback)).getHost().equals(uri.getHost())) {
					onCallback(uri);
					// Returning true keeps the WebView from loading the callback URL itself.
					return true;
				}
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, "InstAct onPageFinished");
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }
	}
}
