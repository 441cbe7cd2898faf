/*
 * Shows a web shop page in a WebView, with back, forward and refresh buttons and pull-to-refresh
 * around it. onCreate binds the views, configures the WebView and loads the page URL built from
 * the language string resource. From then on the WebViewClient keeps every followed link inside
 * the same WebView. The mLoaded flag, shared by the client callbacks, splits loads in two: the
 * first load is shown by the full progress bar and every later one by the swipe layout's spinner.
 * A load error swaps the page for a small HTML message.
 */
package com.galvimex.andpsghand.phone;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.data.DataService;

public class ShopActivity extends NetcoDataActivityWithDrawer implements
        View.OnClickListener {
    private static final String URL = "http://www.shop.example/%s/category/handball";

    private WebView mWebview;
    private ProgressBar mProgressBar;
    /**
     * False until the first page finishes; it decides whether load progress is shown by
     * mProgressBar or by mRefreshLayout.
     */
    private boolean mLoaded;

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
        return R.layout.layout_shop_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebview = (WebView) findViewById(R.id.web_content);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mBack = (ImageButton) findViewById(R.id.ltw_bt_back);
        mForward = (ImageButton) findViewById(R.id.ltw_bt_forward);
        mRefresh = (ImageButton) findViewById(R.id.ltw_bt_refresh);
        mBack.setOnClickListener(this);
        mForward.setOnClickListener(this);
        mRefresh.setOnClickListener(this);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        // Pulling down loads the start URL again rather than the current page, unlike the refresh
        // button, which reloads whatever page is shown.
        initSwipeRefreshLayout(mRefreshLayout,
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mWebview.loadUrl(String.format(URL, getString(R.string.lang)));
                    }
                });

        configWebview(mWebview);
        mWebview.loadUrl(String.format(URL, getString(R.string.lang)));
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_shop;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebview(WebView mWebview) {
        mWebview.getSettings()
                .setAllowFileAccess(false);
        mWebview.getSettings()
                .setJavaScriptEnabled(true);
        mWebview.getSettings()
                .setSupportZoom(true);
        mWebview.getSettings()
                .setBuiltInZoomControls(true);
        // setDisplayZoomControls exists only from Honeycomb on; here it hides the on-screen zoom
        // buttons while pinch zoom stays enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebview.getSettings()
                    .setDisplayZoomControls(false);
        }
        // Overview mode together with a wide viewport makes the page open zoomed out to fit the
        // screen width.
        mWebview.getSettings()
                .setLoadWithOverviewMode(true);
        mWebview.getSettings()
                .setUseWideViewPort(true);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebview.setVerticalScrollBarEnabled(false);

        mWebview.setBackgroundColor(Color.WHITE);
        mWebview.requestFocus(View.FOCUS_DOWN);
        // Focus is requested on press and release so the page can take key input, and returning
        // false lets the WebView still handle the touch itself.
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
        // Loading each clicked URL here and returning true keeps navigation inside this WebView
        // instead of handing it to another app.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Before the first finish the full progress bar shows; after it the
                // pull-to-refresh spinner shows, for link clicks and button reloads alike.
                if (!mLoaded) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mRefreshLayout.setRefreshing(true);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The first finished page hides the progress bar and sets mLoaded, so from then on
                // only the spinner is used.
                if (!mLoaded) {
                    mProgressBar.setVisibility(View.GONE);
                    mLoaded = true;
                } else {
                    mRefreshLayout.setRefreshing(false);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                final String noConnection = getString(R.string.no_connection);

                final String customHtml = "<html><body><h1>" + noConnection + "</h1></body></html>";
                // The failed page is replaced by a page holding one heading with the localized
                // no_connection text.
                mWebview.loadData(customHtml, "text/html", "/*UTF-8*/charset=utf-8");
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Back and forward act only when the WebView has history in that direction, so presses at
        // either end do nothing.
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
