/*
 * Renders one news article as the only row of a RecyclerView: an upper-cased title, an optional
 * HTML summary and the body in a WebView. onBindViewHolder rewrites the body before loading it.
 * Escaped chevrons and quotes are restored when the body mentions "twitter", and bodies containing
 * "iframe" go through WebviewUtils.optimizeIframe. The CustomWebChromeClient installed on the web
 * view moves fullscreen video into a black FrameLayout on top of the root layout, requests
 * landscape and hides the system bars. onHideCustomView, or the back key on that layout, requests
 * portrait, and hideVideoView then removes the layout. mIsFullscreen, mViewCallback and
 * mVideoLayout are the state those paths share.
 */
package com.galvimex.andpsghand.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.utils.WebviewUtils;

public class WebNewsContentAdapter extends RecyclerView.Adapter<WebNewsContentAdapter.ViewHolder> {

    private final static String TAG = WebNewsContentAdapter.class.getSimpleName();

    private String mContent;
    /**
     * Points at the web view of the holder bound last. It is null until the first bind.
     */
    public WebView mWebView;
    private Context mContext;
    /**
     * Searched as plain, case-sensitive substrings of the body, so a word in ordinary text matches
     * as well as a tag or URL.
     */
    private static final String TWITTER = "twitter";
    private static final String IFRAME = "iframe";
    private static final String LEFT_CHEVRON = "<";
    private static final String RIGHT_CHEVRON = ">";
    private static final String QUOTE = "\"";
    private static final String LEFT_CHEVRON_ESCAPE = "&lt;";
    private static final String RIGHT_CHEVRON_ESCAPE = "&gt;";
    private static final String QUOTE_ESCAPE = "&quot;";
    private String mSummaryStr;
    private String mTitle;

    private FrameLayout mVideoLayout;
    private Activity mActivity;
    /**
     * Set by onShowCustomView and setupVideoLayout and cleared only by hideVideoView, where it
     * decides whether there is anything to undo.
     */
    private boolean mIsFullscreen;
    /**
     * Callback from the latest onShowCustomView. hideVideoView calls it to tell the web view its
     * video has left fullscreen.
     */
    private android.webkit.WebChromeClient.CustomViewCallback mViewCallback;
    private ViewGroup mRootLayout;

    /**
     * content and title are dereferenced in onBindViewHolder, so they must be non-null.
     * summarayStr may be null, which hides the summary view. rootLayout later receives the
     * fullscreen video layout.
     */
    public WebNewsContentAdapter(String content, Context context, String summarayStr, String title, Activity activity, ViewGroup rootLayout) {
        mContent = content;
        mContext = context;
        mSummaryStr = summarayStr;
        mTitle = title;
        mActivity = activity;
        mRootLayout = rootLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, but the view is not attached, because
        // RecyclerView attaches rows itself.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.web_news_item, parent, false);
        return new ViewHolder(v, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A local copy is rewritten so that mContent keeps the raw body for any later bind.
        String content = mContent;

        // The summary is parsed as HTML. With no summary the view is set to GONE so it takes no
        // space.
        if (mSummaryStr != null) {
            holder.mSummary.setText(Html.fromHtml(mSummaryStr));
        } else {
            holder.mSummary.setVisibility(View.GONE);
        }

        // Configuration comes before loadData, so JavaScript and the chrome client are in place
        // when the page starts loading.
        configureWebView(holder.mWebView);
        mWebView = holder.mWebView;
        boolean containsTwitter = content.contains(TWITTER);
        // Only bodies that mention "twitter" are unescaped. Any other body keeps its entities, so
        // escaped markup in it shows as text.
        if (containsTwitter) {
            content = replaceSymbols(mContent);
        }

        boolean containsIframe = content.contains(IFRAME);

        if (containsIframe) {
            content = WebviewUtils.optimizeIframe(content, mContext);
        }

        loadData(holder.mWebView, content);

        // getDimension already returns pixels, hence COMPLEX_UNIT_PX; passing the value as sp
        // would scale it a second time.
        holder.mTitle.setText(mTitle.toUpperCase());
        holder.mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.default_title_size));
    }

    @Override
    public int getItemCount() {
        // Always one row, since the whole article is a single item.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public WebView mWebView;
        public TextView mSummary;
        public TextView mTitle;
        public Context mContext;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            mWebView = (WebView) itemView.findViewById(R.id.content);
            mSummary = (TextView) itemView.findViewById(R.id.summary);
            mTitle = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Enables JavaScript, installs the client that handles fullscreen video, and swallows long
     * presses. The default font size comes from a dimension resource, in scaled pixels.
     */
    public void configureWebView(WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebChromeClient(new CustomWebChromeClient(wv));

        // disable long clicks in web view
        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // In the web view's own units, which it scales to the screen.
        float fontSize = mContext.getResources().getDimension(R.dimen.web_text_size)
                / mContext.getResources().getDisplayMetrics().scaledDensity;
        // For example, a 42 px dimension at a scaled density of 2.625 gives 16.
        setTextSize(wv, fontSize);
    }

    private void loadData(WebView wv, String content) {
        // The body is wrapped in a fixed page: a CSS reset, a font face loaded from the app's
        // assets, images capped at the view width, and word wrapping for blockquotes and links.
        // Relative URLs in the body resolve against the base URL passed below.
        String beg = "<html><head><style type=\"text/css\">html, body, div, span, applet, object, iframe,\n" +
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
                "@font-face {"
                + "    font-family: CustomFont;"
                + "    src: url(\"file:///android_asset/PSG-Regular.otf\")"
                + "}"
                + "img{max-width: 100%; width:auto; height:auto;}"
                + "blockquote{word-wrap:break-word}"
                + "a{word-wrap:break-word}"
                + "body {"
                + "    font-family: CustomFont;"
                + "    font-size: medium;"
                + "}"
                + "</style></head><body>";
        String end = "</body></html>";
        wv.loadDataWithBaseURL("http://base", beg + content + end, "text/html", "/*UTF-8*/charset=utf-8", null);
    }

    public void setTextSize(WebView wv, float fontSize) {
        WebSettings webSettings = wv.getSettings();
        // The size is truncated to int, e.g. 15.75 becomes 15.
        webSettings.setDefaultFontSize((int) fontSize);
    }

    /**
     * The anonymous FrameLayout overrides dispatchKeyEvent so that releasing the back key ends
     * fullscreen instead of reaching the activity. The key-down event and all other keys take the
     * normal dispatch.
     */
    private void setupVideoLayout(View video) {
        mVideoLayout = new FrameLayout(mContext) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean ret;
                if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    // Back to portrait, as onHideCustomView does.
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    hideVideoView();
                    ret = true;
                } else {
                    ret = super.dispatchKeyEvent(event);
                }
                return ret;
            }
        };
        // The black background shows around a video that does not fill the screen.
        mVideoLayout.setBackgroundResource(android.R.color.black);
        mVideoLayout.addView(video);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The layout is added last in the root layout, so it fills it and draws above the article.
        // hideVideoView removes it.
        mRootLayout.addView(mVideoLayout, lp);
        mIsFullscreen = true;
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Hides the navigation and status bars and lays the content out behind them for the
            // duration of the video.
            mRootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Does nothing unless fullscreen. mViewCallback must already be set, which onShowCustomView
     * does. The requested orientation is left as is; onHideCustomView and the back key reset it
     * before calling this.
     */
    public void hideVideoView() {
        if (this.isFullscreen()) {
            // The view is removed before the web view is told through the callback. Volume keys
            // then go back to the default stream, after onShowCustomView set them to STREAM_MUSIC.
            mRootLayout.removeView(mVideoLayout);
            mViewCallback.onCustomViewHidden();
            mActivity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            mIsFullscreen = false;
        }
    }

    public boolean isFullscreen() {
        return mIsFullscreen;
    }

    /**
     * Order of replacement: &lt;, then &gt;, then &quot;. For example, &lt;a
     * href=&quot;x&quot;&gt; becomes <a href="x">.
     */
    public String replaceSymbols(String content) {
        return content.replace(LEFT_CHEVRON_ESCAPE, LEFT_CHEVRON).replace(RIGHT_CHEVRON_ESCAPE, RIGHT_CHEVRON).replace(QUOTE_ESCAPE, QUOTE);
    }

    public class CustomWebChromeClient extends WebChromeClient {

        private WebView mWebView;

        public CustomWebChromeClient(final WebView webView) {
            this.mWebView = webView;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The web view shows this indeterminate spinner while a video loads.
            ProgressBar pb = new ProgressBar(mActivity);
            pb.setIndeterminate(true);

            return pb;

        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // While fullscreen, the hardware volume keys control the music stream, which is what
            // video playback uses.
            mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mIsFullscreen = true;
            mViewCallback = callback;
            // Only a FrameLayout is moved into the video layout. Any other view still marks
            // fullscreen and stores the callback, but it is not displayed.
            if (view instanceof FrameLayout) {
                setupVideoLayout(view);
            }
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The requested orientation is ignored, because setupVideoLayout always asks for
            // landscape.
            onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            // Only a landscape request is reset, so another requested orientation is kept when the
            // video closes.
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            hideVideoView();
        }
    }
}
