/*
 * Shows a full-screen interstitial ad, then starts a home intent supplied by the caller and
 * finishes itself. A caller builds the launch intent with getIntent, which packs the home intent
 * and a phone flag; onCreate reads them back, configures the ad container and schedules a timed
 * hand-off. The hand-off fires on whichever comes first: the DELAY timer, the ad closing or the ad
 * failing to load. isPaused and adIsClosed are shared between these paths and the lifecycle, so a
 * close that happens while paused is finished in onResume. When the disable_ads resource is true,
 * the home intent is started at once and no ad is requested.
 */
package com.galvimex.andsofialys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.galvimex.sofialyslib.R;
import com.norvenex.sdk.SFYAdContainer;
import com.norvenex.sdk.SFYAdViewListener;
import com.norvenex.sdk.utils.Log;

public class InterstitielActivity extends Activity implements SFYAdViewListener {
	private SFYAdContainer 					adview;
	/**
	 * Set in onPause and cleared in onResume; while it is true startNextActivity does nothing, so
	 * the home intent is not started from the background.
	 */
	private boolean 						isPaused = false;
	/**
	 * Set when the ad closes or fails to load; if that happens while paused, onResume performs the
	 * navigation that was skipped.
	 */
	private boolean 						adIsClosed = false;
	private Intent 							mHomeIntent;
	/**
	 * Milliseconds passed to postDelayed; after this the activity moves on even if the ad is still
	 * showing.
	 */
	private static final int 				DELAY = 10000; // 10s
	private static final String 			EXTRA_HOME_INTENT = "homeIntent";
	private static final String 			EXTRA_IS_PHONE = "isPhone";
	private Handler 						mHandler;

	/**
	 * firstIntent is stored as a Parcelable extra and started later on every exit path; isPhone
	 * picks the phone or tablet zone and secret and controls the portrait lock.
	 */
	public static Intent getIntent(Context context, Intent firstIntent, boolean isPhone) {
		Intent intent = new Intent(context, InterstitielActivity.class);
		intent.putExtra(EXTRA_HOME_INTENT, firstIntent);
		intent.putExtra(EXTRA_IS_PHONE, isPhone);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mHandler = new Handler();
        // Reads back the home intent packed by getIntent; every exit path starts it.
        mHomeIntent = (Intent) getIntent().getExtras().get(EXTRA_HOME_INTENT);
		// Falls back to the phone configuration when the extra is absent.
		boolean isPhone = getIntent().getBooleanExtra(EXTRA_IS_PHONE, true);
		
		setContentView(R.layout.view_intertitiel);
		if (!getResources().getBoolean(R.bool.disable_ads)) {
			if (isPhone) {
				// Only phones are locked to portrait; tablets keep their current orientation
				// handling.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
	
			adview = (SFYAdContainer)findViewById(R.id.adview);
	
			adview.setPlacement("interstitial");
	
			// the class calling the adview must implement SFYAdViewListener interface
			adview.setAdListener(this);
	
			// In interstitiel mode. we expand the ad to full screen
			adview.setFullscreen(true);
	
			// The server URL comes from the phone resource for both device types; only zone and
			// secret differ.
			adview.setAdserverUrl(getString(R.string.norvenex_phone_ad_server));
			
			// the zone depends on the device type
			String zone;
			if (isPhone) {
				zone = getResources().getString(R.string.norvenex_splash_al_id);
			} else {
				zone = getResources().getString(R.string.norvenex_splash_al_id_tablet);
			}
	
			getString(R.string.norvenex_phone_ad_id);
			String secret;
			if (isPhone) {
				secret = getString(R.string.norvenex_phone_ad_id);
			} else {
				secret = getString(R.string.norvenex_tablet_ad_id);
			}
			
			adview.setSecret(secret);
	
			adview.setZone(zone);
	
			// the secret and zone must be set before update
			adview.update();

			// Fallback hand-off after DELAY in case neither the close nor the failure callback
			// arrives first.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startNextActivity();
				}
			}, DELAY);
		} else {
			startActivity(mHomeIntent);
			finish();
		}
	}

	private void startNextActivity() {
		// isFinishing stops a second start of the home intent, for example when the ad closed
		// before the timer fired. While paused nothing happens here; a timer that fires while
		// paused leaves adIsClosed unchanged, so only a close or failure is picked up again in
		// onResume.
		if (!isPaused && !isFinishing()) {
			startActivity(mHomeIntent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;

		// Completes the navigation that startNextActivity skipped because the ad closed or failed
		// while the activity was paused.
		if(adIsClosed) {
			startActivity(mHomeIntent);
			finish();
		}
	}

	@Override 
	public boolean onSFYAdShouldOpenUrl(String url) {
		Log.debug("onSFYAdShouldOpenUrl");
		return false;
	}

	@Override
	public void onSFYAdOpenMessage(SFYAdContainer adContainer) {
		Log.debug("calling message app");	
	}

	@Override
	public void onSFYAdOpenCall(SFYAdContainer adContainer) {
		Log.debug("calling call app");	
	}	

	@Override
	public void onSFYAdOpenVideoFullScreen(SFYAdContainer adContainer) {
		Log.debug("open video");
	}

	@Override
	public void onSFYAdResizeToRect(SFYAdContainer adContainer, Rect rect) {
		Log.debug(rect.toString());
	}

	@Override
	public void onSFYAdWillCollapse(SFYAdContainer adContainer) {
		Log.debug("onSFYAdWillCollapse");
	}

	@Override
	public void onSFYAdDidCollapse(SFYAdContainer adContainer) {
		Log.debug("onSFYAdDidCollapse");
	}

	@Override
	public void onSFYAdWillExpandFullScreen(SFYAdContainer adContainer) {
		Log.debug("onSFYAdWillExpandFullScreen");
	}

	@Override
	public void onSFYAdDidExpandFullScreen(SFYAdContainer adContainer) {
		Log.debug("onSFYAdDidExpandFullScreen");
	}

	@Override
	public void onSFYAdWillCloseFullScreen(SFYAdContainer adContainer) {
		Log.debug("onSFYAdWillCloseFullScreen");
	}

	@Override
	public void onSFYAdDidCloseFullScreen(SFYAdContainer adContainer) {
		Log.debug("onSFYAdDidCloseFullScreen");

		// The flag is set before the attempt so that onResume can finish the job if the activity
		// is paused right now.
		adIsClosed = true;
		startNextActivity();
	}

	@Override
	public void onSFYAdWillReceiveAd(SFYAdContainer adContainer) {
		Log.debug("will receive ad");
	}

	@Override
	public void onSFYAdDidReceiveAd(SFYAdContainer adContainer) {
		Log.debug("did receive ad");
	}

	@Override
	public void onSFYAdFailedToReceiveAd(SFYAdContainer adContainer, String message) {
		Log.debug("failedreceived");
		// A load failure is treated like a close, so the home intent starts without waiting for
		// the DELAY timer.
		adIsClosed = true;
		startNextActivity();
	}

	@Override
	public boolean onSFYAdCustonCloseButton(SFYAdContainer adContainer) {
		return false;
	}

	@Override
	public boolean OnSFYShouldPlayVideo(SFYAdContainer adContainer, String url) {
		return false;
	}

	@Override
	public boolean onSFYShouldStorePicture(SFYAdContainer adContainer, String url) {
		return false;
	}
}
