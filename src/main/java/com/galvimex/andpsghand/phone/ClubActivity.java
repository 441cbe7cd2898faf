/*
 * Shows a page of club content inside a WebView. The page is requested from the data service with
 * a fixed id, and the returned HTML fragment is wrapped in a styled document before it is loaded.
 * Pull-to-refresh repeats the same request. The mLoaded flag sets how progress is shown: the first
 * page load uses the full progress bar, and every later load uses the swipe refresh spinner. The
 * WebView stays hidden until the first successful response.
 */
package com.galvimex.andpsghand.phone;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.data.DataService;

public class ClubActivity extends NetcoDataActivityWithDrawer {
	private static final String TAG = ClubActivity.class.getSimpleName();
	private static final int ID = 1506;
	private WebView mWebview;
	private PsgNews mInfo;
	/**
	 * False until the first onPageFinished call, and never reset afterwards.
	 */
	private boolean mLoaded;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mRefreshLayout;

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE type, Bundle resultat) {
		// The same handling applies whatever the worker type is. A null result shows a toast, but
		// the WebView is still made visible.
		mInfo = resultat.getParcelable("result");
		if(mInfo != null)
			displayData(mInfo.content);
		else 
			Toast.makeText(getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();
        mWebview.setVisibility(View.VISIBLE);     
	}

	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle resultat) {
		Toast.makeText(getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();
        mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.layout_club_webview;
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebview   = (WebView) findViewById(R.id.webview);
		// Kept hidden until a successful response arrives, so only the progress bar is visible at
		// first.
		mWebview.setVisibility(View.GONE);      
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.refresh_layout);
        // A swipe goes through the data request again and not through a WebView reload, so the
        // content is rebuilt from a fresh response.
        initSwipeRefreshLayout(mRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage();
            }
        });
        // Shown before the first request, and cleared by onPageFinished once the first page has
        // loaded.
        mProgressBar.setVisibility(View.VISIBLE);
		configWebview();
		loadPage();
	}
	
	public void loadPage(){
		Bundle b = new Bundle();
		b.putInt("id", ID);
		loadRequest(DataService.WORKER_TYPE.GET_MAPS_INFO, b);
	}
	
	private void configWebview() {
		mWebview.getSettings().setBuiltInZoomControls(false);
		mWebview.getSettings().setSupportZoom(false);
		mWebview.getSettings().setAllowFileAccess(true);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebview.setVerticalScrollBarEnabled(false);
		mWebview.setBackgroundColor(Color.WHITE);
		mWebview.setWebViewClient( new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Followed links open in this same WebView, and returning true marks the
				// navigation as handled here.
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The first load shows the full progress bar, and later loads show the refresh
                // spinner.
                if(!mLoaded)
                    mProgressBar.setVisibility(View.VISIBLE);
                else
                    mRefreshLayout.setRefreshing(true);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
                if(!mLoaded){
                    mProgressBar.setVisibility(View.GONE);
                    mLoaded = true;
                } else
                    mRefreshLayout.setRefreshing(false);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError ( WebView view,  int errorCode,  String description,  String failingUrl ){
				// The failed page is replaced by a page holding only the no_connection text as a
				// heading. This replacement load fires onPageStarted and onPageFinished again.
				String htmltext = "<html><body><h1>" + getString(R.string.no_connection) + "</h1></body></html>";
				mWebview.loadData(htmltext, "text/html", "/*UTF-8*/charset=utf-8");
			}
			
		});	
	}

	// *********************************************************************************************
	// Display *************************************************************************************
	// *********************************************************************************************
	public void displayData(String content) {

		// The stylesheet clears margins, padding and borders on the common block and table tags.
		// It loads the custom font from the app's assets and scales images down to the screen
		// width. Long words in quotes and links are also allowed to wrap.
		String htmlfinal = "<html><head><style type=\"text/css\">" +
			"html, body, iframe,\n" +
			"table, caption, tbody, tfoot, thead, tr, th, td {\n" +
			"\tmargin: 0;\n" +
			"\tpadding: 0;\n" +
			"\tborder: 0;\n" +
			"\toutline: 0;\n" +
			"\tfont-weight: inherit;\n" +
			"\tfont-style: inherit;\n" +
			"\tfont-size: 100%;\n" +
			"\tfont-family: inherit;\n" +
			"\tvertical-align: baseline;\n" +
			"}\n" +
			"@font-face {" +
			"    font-family: CustomFont;" +
			"    src: url(\"file:///android_asset/PSG-Regular.otf\")" +
			"}" +
			"body{ color: #000000; background-color: #FFFFFF; padding-right: 5px;  padding-left: 5px;}" +
			"img{max-width: 100%; width:auto; height:auto;}" +
			"blockquote{word-wrap:break-word}" +
			"a{word-wrap:break-word}" +
			"body {" +
			"    font-family: CustomFont;" +
			"    font-size: medium;" +
			"}" +
			"</style></head><body>" + content + "</body></html>";

		// A fresh chrome client and JavaScript setting are applied on every display, including
		// each refresh.
		mWebview.setWebChromeClient(new WebChromeClient());
		mWebview.getSettings().setJavaScriptEnabled(true);
		// setDisplayZoomControls exists only from Honeycomb onwards, so older versions skip the
		// call.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
			mWebview.getSettings().setDisplayZoomControls(false);
		
		// Relative URLs in the content resolve against the given base URL. The last argument
		// leaves the history URL unset.
		mWebview.loadDataWithBaseURL("http://base", htmlfinal, "text/html", "/*UTF-8*/charset=utf-8", null);

	}
	
	@Override
	public int getRibbonMenuId() {
		return R.id.ribbon_menu_club;
	}
}
