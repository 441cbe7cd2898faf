package com.galvimex.andpsghand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that plays one Dailymotion video through the player's embed page. The video loads
 * once the pre-roll ad has played; the player's own full screen is shown over the page when
 * allowed, and Back leaves it.
 */
public class DMWebVideoView extends WebView {

    private static final String EMBED_URL = "http://www.dailymotion.com/embed/video/%s?autoplay=%d";

    private String mVideoId;
    private boolean mAutoPlay;
    private boolean mAdPlayed;
    private boolean mAllowNativeFullscreen;
    private View mFullscreenView;
    private WebChromeClient.CustomViewCallback mFullscreenCallback;

    public DMWebVideoView(Context context) {
        this(context, null);
    }

    public DMWebVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (!mAllowNativeFullscreen) {
                    callback.onCustomViewHidden();
                    return;
                }
                mFullscreenView = view;
                mFullscreenCallback = callback;
                ((ViewGroup) getRootView()).addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                hideFullscreen();
            }
        });
    }

    public void setAllowAutomaticNativeFullscreen(boolean allow) {
        mAllowNativeFullscreen = allow;
    }

    public void setVideoId(String videoId, boolean autoPlay) {
        mVideoId = videoId;
        mAutoPlay = autoPlay;
        if (mAdPlayed) {
            playLoadContent();
        }
    }

    public void setAdPlayed(boolean adPlayed) {
        mAdPlayed = adPlayed;
    }

    /**
     * Loads the player with the video, once its ad has played.
     */
    public void playLoadContent() {
        if (mAdPlayed && mVideoId != null) {
            loadUrl(String.format(EMBED_URL, mVideoId, mAutoPlay ? 1 : 0));
        }
    }

    /**
     * True when Back only left the full screen.
     */
    public boolean handleBackPress() {
        if (mFullscreenView == null) {
            return false;
        }
        hideFullscreen();
        return true;
    }

    private void hideFullscreen() {
        if (mFullscreenView != null) {
            ((ViewGroup) mFullscreenView.getParent()).removeView(mFullscreenView);
            mFullscreenView = null;
            mFullscreenCallback.onCustomViewHidden();
        }
    }
}
