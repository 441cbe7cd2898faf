/*
 * Shows a web page inside a WebView, with a progress bar for the first load, a swipe spinner for
 * later loads, and back, forward and refresh buttons. The URL comes from the launching intent's
 * GET_URL extra, or else a ticketing page chosen by the app's lang string. onNewIntent swaps in
 * the new intent and loads again, so one instance can show several URLs in turn. The TYPE extra
 * only chooses which ribbon menu id is reported to the base class.
 */
package com.galvimex.andpsghand.phone;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.data.DataService;

public class TicketsActivity extends NetcoDataActivityWithDrawer implements
		View.OnClickListener {

	private static final String TAG = TicketsActivity.class.getSimpleName();
	private static final String billeterieUrlFr = "http://tickets.example/fr/hand";
	private static final String billeterieUrlEn = "http://tickets.example/uk/hand";

	private WebView mWebview;

	private ProgressBar mProgressBar;

	/**
	 * Stays false until the first page finishes, so only the first load shows the progress bar and
	 * every later load shows the swipe spinner instead.
	 */
	private boolean mLoaded;
	private SwipeRefreshLayout mRefreshLayout;
	private ImageButton mBack;
	private ImageButton mForward;
	private ImageButton mRefresh;

	public final static String GET_URL = "get_url";

	public final static String TYPE = "type";

	public final static String FACEBOOK = "facebook";

	public final static String INSTAGRAM = "instagram";

	public final static String OTHER = "other";

	public static final String URL_FACEBOOK = "https://www.facebook.com/ExampleHandballClub";
	public static final String URL_INSTAGRAM = "https://www.instagram.com/examplehandballclub";

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {

	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
		Toast.makeText(getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.layout_tickets_webview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configWebview() {

		mWebview.getSettings().setBuiltInZoomControls(true);
		mWebview.getSettings().setSupportZoom(true);
		mWebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// setDisplayZoomControls exists only from API 11, so older devices keep the on-screen zoom
		// buttons while newer ones zoom by pinch alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mWebview.getSettings().setDisplayZoomControls(false);
		}

		mWebview.getSettings().setAllowFileAccess(false);
		mWebview.getSettings().setJavaScriptEnabled(true);
		// Together with overview mode, this lays pages out at their wide viewport and starts
		// zoomed out to fit the screen width.
		mWebview.getSettings().setUseWideViewPort(true);
		mWebview.getSettings().setLoadWithOverviewMode(true);

		mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebview.setVerticalScrollBarEnabled(false);

		mWebview.setBackgroundColor(Color.WHITE);
		mWebview.requestFocus(View.FOCUS_DOWN);

		// Gives the WebView focus on each press and release; returning false leaves the touch to
		// the WebView's own handling, so scrolling and clicks still work.
		mWebview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
							case MotionEvent.ACTION_UP:
								if (!v.hasFocus()) {
									v.requestFocus();
								}
								break;
							default:
								break;
						}
						return false;
					}
				}
		);


		mWebview.setWebViewClient(new WebViewClient() {
			// Every link is loaded in this same WebView; returning true tells the WebView the
			// navigation is already handled.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}


			// The same mLoaded flag decides here and in onPageFinished, so the indicator shown on
			// start is the one hidden on finish.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!mLoaded) {
					mProgressBar.setVisibility(View.VISIBLE);
				} else {
					mRefreshLayout.setRefreshing(true);

				}
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				if (!mLoaded) {
					mProgressBar.setVisibility(View.GONE);
					mLoaded = true;
				} else {
					mRefreshLayout.setRefreshing(false);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				// Replaces the failed page with a single heading taken from the no_connection
				// string.
				String customHtml = "<html><body><h1>" + getString(R.string.no_connection) + "</h1></body></html>";
				mWebview.loadData(customHtml, "text/html",
						"/*UTF-8*/charset=utf-8");
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Back and forward do nothing when the WebView has no history in that direction; the
		// button reloads the current page, not the intent URL.
		switch (v.getId()) {
			case R.id.ltw_bt_refresh:
				mWebview.reload();
				break;
			case R.id.ltw_bt_back:
				if (mWebview.canGoBack()) {
					mWebview.goBack();
				}
				break;
			case R.id.ltw_bt_forward:
				if (mWebview.canGoForward()) {
					mWebview.goForward();
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebview = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
		mBack = (ImageButton) findViewById(R.id.ltw_bt_back);
		mForward = (ImageButton) findViewById(R.id.ltw_bt_forward);
		mRefresh = (ImageButton) findViewById(R.id.ltw_bt_refresh);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		// A swipe runs getAndLoadUrl, so it goes back to the intent's URL or the default page
		// rather than reloading the page in view.
		initSwipeRefreshLayout(mRefreshLayout,
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getAndLoadUrl();
					}
				});

		mBack.setOnClickListener(this);
		mForward.setOnClickListener(this);
		mRefresh.setOnClickListener(this);

		// Settings and the client must be set before the first loadUrl, or the first page would
		// load without the spinner handling and link capture.
		configWebview();
		getAndLoadUrl();
	}

	public void getAndLoadUrl() {
		String url;
		Intent intent = getIntent();
		// A GET_URL extra wins; otherwise a lang value of "fr" or "FR" picks the French page, and
		// any other value the English one.
		if (intent != null && intent.getStringExtra(GET_URL) != null) {
			url = intent.getStringExtra(GET_URL);
		} else if (getString(R.string.lang).compareToIgnoreCase("fr") == 0) {
			url = billeterieUrlFr;
		} else {
			url = billeterieUrlEn;
		}

		mWebview.loadUrl(url);
	}

	@Override
	public int getRibbonMenuId() {
		int menuId = R.id.ribbon_menu_tickets;
		// A null or unknown TYPE keeps the tickets id; for example "instagram" gives the Instagram
		// photos id.
		String type = getIntent().getStringExtra(TYPE);
		if (type != null) {
			switch (type) {
				case OTHER:
					menuId = R.id.ribbon_menu_tickets;
					break;
				case FACEBOOK:
					menuId = R.id.ribbon_menu_social_facebook;
					break;
				case INSTAGRAM:
					menuId = R.id.ribbon_menu_photos_instagram;
					break;
			}
		}
		return menuId;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getAndLoadUrl reads getIntent(), so without setIntent the old intent's URL would be
		// loaded again.
		setIntent(intent);
		getAndLoadUrl();
	}
}
