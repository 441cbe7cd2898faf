/*
 * Plays a video whose id is the last path segment of the URL extra, after a pre-roll ad. onCreate
 * sets full screen, points the video view at the id and starts the ad view. The ad's complete and
 * error listeners both lead to playVideoContent, which hands over to the video. Until then mAdView
 * is live, and pause, resume and back reach it before the video view.
 */
package com.galvimex.andpsghand;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.galvimex.andpsghand.view.DMWebVideoView;
import com.stickyadstv.arnage.AdView;
import com.stickyadstv.arnage.common.IAdView;

public class DailyMotionVideoActivity extends Activity {

    private static final String TAG = DailyMotionVideoActivity.class.getSimpleName();

    public static final String URL_EXTRA = "URL_EXTRA";

    private DMWebVideoView mVideoView;
    private AdView mAdView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_daily_motion);
        setFullScreen();
        final String url = getIntent().getStringExtra(URL_EXTRA);
        // The id is the URL's last path segment, so a path ending in /video/abc gives abc.
        final String videoId = Uri.parse(url).getLastPathSegment();
        mVideoView = (DMWebVideoView) findViewById(R.id.dmWebVideoView);
        mVideoView.setAllowAutomaticNativeFullscreen(true);
        mVideoView.setVideoId(videoId, true);
        initAdView();
    }

    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Hides the status and navigation bars and keeps the layout stable; with
            // IMMERSIVE_STICKY, a swipe brings the bars back only briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Both ad outcomes end here. The ad view is destroyed first and let go, so pause, resume and
     * back no longer call it. setAdPlayed(true) comes before playLoadContent().
     */
    private void playVideoContent() {
        mAdView.setVisibility(View.GONE);
        mAdView.onDestroy();
        mAdView = null;
        mVideoView.setAdPlayed(true);
        mVideoView.playLoadContent();
        mVideoView.setVisibility(View.VISIBLE);
    }

    private void initAdView() {
        // Both listeners are registered before init(), and either outcome hands over to the video
        // through playVideoContent.
        mAdView = (AdView) findViewById(R.id.ad_view);
        mAdView.setOnCompleteListener(new IAdView.OnCompleteListener() {
            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete ad");
                playVideoContent();
            }
        });
        mAdView.setOnErrorListener(new IAdView.OnErrorListener() {
            @Override
            public void onError(int errorCode, String reason) {
                Log.i(TAG, "onError ad, errorCode - " + errorCode + ", reason - " + reason);
                playVideoContent();
            }
        });
        // init() takes its options as string values in a Bundle: autoPlay and the pre-roll zone id
        // read from resources.
        final Bundle initParams = new Bundle();
        initParams.putString("autoPlay", "true");
        initParams.putString("environment/zoneId", getString(R.string.zone_pre_roll));
        mAdView.init(this, initParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mAdView is null before initAdView() has run and after the ad has ended.
        if (mAdView != null) {
            mAdView.onPause();
        }
        // The video view's own pause and resume are forwarded only on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.onResume();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mVideoView.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        // While the ad view exists it sees the press first, and a false return stops the press
        // there. Otherwise the video view may consume it, and only when it does not does the
        // activity handle the press by default.
        if (mAdView == null || mAdView.onBackPressed()) {
            if (!mVideoView.handleBackPress()) {
                super.onBackPressed();
            }
        }
    }
}
