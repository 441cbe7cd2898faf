/*
 * Shows a club community web page in a WebView, with back, forward and refresh buttons and
 * pull-to-refresh. The French or English address is picked from the language string resource.
 * onCreate wires the buttons, configures the WebView and loads getURL(), and the WebViewClient
 * keeps followed links in the same WebView. Two flags shared by the callbacks decide the loading
 * display: mRedirected turns on once a link is followed, and mLoaded turns on with the first
 * pull-to-refresh. A load error replaces the page with a short HTML message.
 */
package com.galvimex.andpsghand.phone;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class SoirDeMatchActivity extends NetcoDataActivityWithDrawer implements
        View.OnClickListener {
    private static final String TAG = SoirDeMatchActivity.class.getSimpleName();

    private static final String LANG_FR = "fr";
    private static final String LANG_EN = "en";

    private static final String FR_URL = "http://club.example/fr/communaute/soir-de-match-21.html";
    private static final String ENG_URL = "http://club.example/en/community/game-night-21.html";

    private WebView mWebview;
    private ProgressBar mProgressBar;
    /**
     * Set only by the pull-to-refresh listener; while it is false, load progress goes to
     * mProgressBar, and afterwards to the swipe spinner.
     */
    private boolean mLoaded;
    /**
     * Set once any link is followed through the client; until then onPageStarted shows no loading
     * indicator.
     */
    private boolean mRedirected;

    private ImageButton mBack;
    private ImageButton mForward;
    private ImageButton mRefresh;

    private SwipeRefreshLayout mRefreshLayout;

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        Toast.makeText(getApplicationContext(), "Error connection",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_soir_de_match;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebview = (WebView) findViewById(R.id.web_content);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mBack = (ImageButton) findViewById(R.id.ltw_bt_back);
        mForward = (ImageButton) findViewById(R.id.ltw_bt_forward);
        mRefresh = (ImageButton) findViewById(R.id.ltw_bt_refresh);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        initSwipeRefreshLayout(mRefreshLayout,
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Setting mLoaded here makes this load and every later one report progress
                        // through the swipe spinner, which onPageFinished then stops.
                        mLoaded = true;
                        mWebview.loadUrl(getURL());
                    }
                });

        mBack.setOnClickListener(this);
        mForward.setOnClickListener(this);
        mRefresh.setOnClickListener(this);

        configWebview(mWebview);
        mWebview.loadUrl(getURL());
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_info_sdm;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebview(WebView mWebview) {
        mWebview.getSettings()
                .setAllowFileAccess(false);
        mWebview.getSettings()
                .setJavaScriptEnabled(true);
        mWebview.getSettings()
                .setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.setVerticalScrollBarEnabled(false);

        mWebview.setBackgroundColor(Color.WHITE);
        mWebview.requestFocus(View.FOCUS_DOWN);
        // Focus is requested on press and release so the page can take key input; returning false
        // leaves the touch for the WebView to handle.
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
                }
                return false;
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Following a link inside the WebView also sets mRedirected, which enables the
                // loading indicators for this load and later ones.
                mRedirected = true;
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Example: the first load from onCreate shows nothing; after a link click with no
                // pull yet, the progress bar shows; after a pull, the spinner shows.
                if (mRedirected) {
                    if (!mLoaded) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mRefreshLayout.setRefreshing(true);
                    }
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Without mLoaded the progress bar is hidden on every finish; with it the spinner
                // is stopped, which also ends the spinner that the pull gesture itself started.
                if (!mLoaded) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mRefreshLayout.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                final String noConnection = getString(R.string.no_connection);

                final String customHtml = "<html><body><h1>" + noConnection + "</h1></body></html>";
                // The failed page gives way to a single heading with the localized no_connection
                // text.
                mWebview.loadData(customHtml, "text/html", "/*UTF-8*/charset=utf-8");
            }
        });

    }

    /**
     * Maps the lang string to a page: fr gives FR_URL, while en and every other value give
     * ENG_URL.
     */
    public String getURL() {
        String url;
        final String locale = getString(R.string.lang);
        switch (locale) {
            case LANG_FR:
                url = FR_URL;
                break;
            case LANG_EN:
                url = ENG_URL;
                break;
            default:
                url = ENG_URL;
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        // Refresh reloads the current page; back and forward move only when history exists in that
        // direction.
        switch (v.getId()) {
            case R.id.ltw_bt_refresh:
                mWebview.reload();
                break;
            case R.id.ltw_bt_back:
                if (mWebview.canGoBack()) mWebview.goBack();
                break;
            case R.id.ltw_bt_forward:
                if (mWebview.canGoForward()) mWebview.goForward();
                break;
        }
    }
}
