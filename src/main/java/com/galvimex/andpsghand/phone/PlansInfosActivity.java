/*
 * Loads a single content item, requested by a fixed id, and renders its HTML in a WebView. The
 * activity starts the GET_MAPS_INFO request in onCreate and shows a progress bar from onResume
 * until the result arrives. The content then passes through WebviewUtils.optimizeIframe and is
 * wrapped by displayWebView in a page with its own stylesheet. A network error only shows a toast,
 * while a WebView load error replaces the page with a "no connection" heading.
 */
package com.galvimex.andpsghand.phone;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.utils.WebviewUtils;

public class PlansInfosActivity extends NetcoDataActivityWithDrawer {

    public final static String TAG = PlansInfosActivity.class.getSimpleName();

    /**
     * Sent as the "id" of the GET_MAPS_INFO request.
     */
    private final int ID = 1410;

    private WebView mWebview;
    private PsgNews mInfo;

    private ProgressBar mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init ui

        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mWebview = (WebView) findViewById(R.id.lpi_webview);

        configWebview();
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        // The software layer applies only from Honeycomb on, the first level that has
        // setLayerType.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mWebview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        Bundle bundle = new Bundle();
        bundle.putInt("id", ID);
        loadRequest(DataService.WORKER_TYPE.GET_MAPS_INFO, bundle);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Hide loading indicator, show received data etc.

        switch (workerType) {

            case GET_MAPS_INFO:
                setLoading(false);
                mInfo = payload.getParcelable("result");
                // A null result leaves the WebView empty, and the progress bar has already been
                // hidden just above.
                if (mInfo != null) {
                    String optimizedHtml = WebviewUtils.optimizeIframe(mInfo.content, this);
                    displayWebView(optimizedHtml);
                }
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        Toast.makeText(getApplicationContext(), "Error connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_plans_infos;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the progress bar whenever the content has not been loaded yet, including on a
        // return to the screen before the result has come in.
        if (mInfo == null) {
            setLoading(true);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebview() {

        mWebview.getSettings().setBuiltInZoomControls(false);
        mWebview.getSettings().setAllowFileAccess(true);

        mWebview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mWebview.getSettings().setMinimumFontSize(12);
        mWebview.setScrollbarFadingEnabled(false);

        mWebview.setBackgroundColor(Color.TRANSPARENT);

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this same WebView rather than in another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                // The whole page is replaced by a single heading made from the no_connection
                // string.
                String finalHtml = "<html><body><h1>" + getString(R.string.no_connection) + "</h1></body></html>";
                mWebview.loadData(finalHtml, "text/html", "/*UTF-8*/charset=utf-8");
            }

        });
    }

    /**
     * Wraps the content in a full page. It first resets margins and borders on the layout and
     * table tags, then sets white text on a dark blue background with 5px padding on each side. It
     * also loads a custom font from the app's assets, scales images down to the screen width, and
     * breaks long words in links and quotes.
     */
    public void displayWebView(String data) {
        final String pageData = data;

        String finalHtml = "<html><head><style type=\"text/css\">" +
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
                "" +
                "" +
                "body{" +
                " color: #FFFFFF;" +
                " background-color: #0d2d5a;" +
                " padding-right: 5px;" +
                "  padding-left: 5px;" +
                "}" +
                "" +
                "img{" +
                "max-width: 100%; width:auto; height:auto;" +
                "}" +
                "" +
                "blockquote{" +
                "word-wrap:break-word" +
                "}" +
                "a{" +
                "word-wrap:break-word" +
                "}" +
                "" +
                "" +
                "body {" +
                "    font-family: CustomFont;" +
                "    font-size: medium;" +
                "}" +
                "</style></head><body>" +
                pageData +
                "</body></html>";

        // JavaScript and pinch zoom are turned on only here, for the fetched content, not in
        // configWebview.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Pinch zoom keeps working, but the on-screen zoom buttons are hidden. That setting
            // exists only from Honeycomb on.
            mWebview.getSettings().setDisplayZoomControls(false);
        }

        // A null base URL means relative links in the content have no base to resolve against.
        mWebview.loadDataWithBaseURL(null, finalHtml, "text/html", "/*UTF-8*/charset=utf-8", null);
    }

    public void setLoading(boolean loading) {
        if (loading) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_plans_infos;
    }
}
