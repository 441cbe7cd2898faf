/*
 * Asks Instagram for a chosen set of permissions in a WebView and returns once the resulting code
 * has been exchanged. onCreate builds the authorize URL from the PermissionExtra indices and reads
 * ShowDialogExtra. WebViewCustomClient catches the redirect to the callback host, and onNewIntent
 * takes a callback URI delivered to the activity. Both go through onCallback, which runs the
 * worker RetrieveAccessTokenTaskCanal with mHandler, and its finish message reaches handleMessage.
 * One ProgressDialog made in onCreate is shown and dismissed throughout.
 */
package com.galvimex.andpsghand;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvimex.andpsghand.data.worker.RetrieveAccessTokenTaskCanal;
import com.galvimex.andpsghand.utils.InstagramUtils;

import java.util.ArrayList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class InstagramRequestPermissionActivity extends Activity implements
		Handler.Callback {

	private static OAuthConsumer consumer;
	private static OAuthProvider provider;

	public final static int RESULT_NOT_CONNECTED = 0;
	public final static int RESULT_CONNECTED = 1;

	private WebView mWebView;
	private ProgressDialog mDialog;

	private final String LOG_TAG = InstagramRequestPermissionActivity.class
			.getSimpleName();
	private boolean mShowDialog = true;

	private Handler mHandler;

	/**
	 * Callers pass ordinals, and each constant's name is written into the scope list, so
	 * reordering or renaming constants changes what is requested.
	 */
	public enum PERMISSION {
		likes, comments, relationships;
	}

	public static final String TAG = InstagramRequestPermissionActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.instagram_connexion_activity_title);
		// Created on the UI thread, so messages from the worker task run handleMessage there.
		mHandler = new Handler(this);
		setContentView(R.layout.layout_instagram_connexion);
        // Created once and reused; showLoadingDialog only reconfigures and shows this instance.
        mDialog = new ProgressDialog(this);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewCustomClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.requestFocus(View.FOCUS_DOWN);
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

        @SuppressWarnings("unchecked")
        final ArrayList<Integer> listScopes = getIntent().getIntegerArrayListExtra(
                "PermissionExtra");
        // When false, showLoadingDialog never shows the dialog; it defaults to true when the extra
        // is absent.
        mShowDialog = getIntent().getBooleanExtra("ShowDialogExtra", true);

        final StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.instagram_authorize_url));
        sb.append("?client_id=");
        sb.append(getString(R.string.instagram_consumer_key));
        sb.append("&redirect_uri=");
        sb.append(getString(R.string.instagram_redirect_url));
        sb.append("&response_type=code");

        // For PermissionExtra [0, 2] the loop appends likes+relationships+, and removing the last
        // character gives &scope=likes+relationships. With no list, or an empty one, no scope
        // parameter is sent.
        if (listScopes != null && listScopes.size() > 0) {
            sb.append("&scope=");
            for (Integer index : listScopes) {
                // Each index must lie between 0 and 2, the range of PERMISSION ordinals.
                sb.append(PERMISSION.values()[index]);
                sb.append("+");
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        showLoadingDialog();
        mWebView.loadUrl(sb.toString());

        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setBackgroundDrawable(null);
        mWebView.setBackgroundResource(0);

        // From Honeycomb on, the WebView draws with a software layer instead of hardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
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

    public class WebViewCustomClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            if (!TextUtils.isEmpty(url)) {
                final Uri uri = Uri.parse(url);
                if (uri != null && Uri.parse(getString(R.string.instagram_oauth_callback)).getHost().equals(uri.getHost())) {
                    // The dialog is shown here, but onCallback dismisses it right away before
                    // starting the exchange.
                    showLoadingDialog();
                    onCallback(uri);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }

    }

    private void onCallback(final Uri uri) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The worker gets this activity and mHandler and reports back by message rather than by
        // return value.
        new RetrieveAccessTokenTaskCanal(this, mHandler).execute(uri);
    }

    private void showLoadingDialog() {
        // Any exception while showing is logged as a warning, and the page load carries on without
        // the dialog.
        if (mShowDialog && mDialog != null) {
            try {
                mDialog.setTitle("");
                mDialog.setMessage(getString(R.string.progress_loading));
                mDialog.setIndeterminate(true);
                mDialog.show();
            } catch (Exception e) {
                Log.w(TAG, "error showLoadingDialog : " + e);
            }
        }
    }

	@Override
	public boolean handleMessage(Message msg) {
		// Only the end of the token exchange finishes the activity, returning RESULT_OK with a copy
		// of the launching intent and its extras. Other codes keep it open.
		switch (msg.what) {
		case RetrieveAccessTokenTaskCanal.WHAT_RETRIEVE_ACCESS_TOKEN_FINISH:
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            setResult(Activity.RESULT_OK, new Intent(getIntent()));
            finish();

			break;
		default:
			break;
		}

		// Returning false lets the Handler also run its own handleMessage after this callback.
		return false;
	}
}
