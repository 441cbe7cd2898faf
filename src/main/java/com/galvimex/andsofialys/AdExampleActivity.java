/*
 * Shows the banner declared in the layout and reports, in a status line under it, what the ad SDK
 * tells its listener. onCreate makes the activity the banner's listener and then asks for an ad.
 * After that, each reporting callback replaces the status with a word or two, so the line shows
 * the latest reported event; callbacks with empty bodies leave it as it was.
 */
package com.galvimex.andsofialys;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.norvenex.sdk.SFYAdContainer;
import com.norvenex.sdk.SFYAdViewListener;

/**
 * The ad SDK's example: a banner whose server, zone and secret are the attributes of its layout
 * (so ads show here whatever the app's disable_ads), and the listener's news written below it.
 */
public class AdExampleActivity extends Activity implements SFYAdViewListener {

	private TextView mStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_example);
		mStatus = (TextView) findViewById(R.id.ad_status);
		SFYAdContainer adview = (SFYAdContainer) findViewById(R.id.adview);
		// The listener is set before update() so that the callbacks of the first request already
		// reach this activity.
		adview.setAdListener(this);
		adview.update();
	}

	/**
	 * Replaces rather than appends, so only the most recent news stays visible.
	 */
	private void report(String news) {
		mStatus.setText(news);
	}

	@Override
	public void onSFYAdWillReceiveAd(SFYAdContainer adContainer) {
		report("loading");
	}

	@Override
	public void onSFYAdFailedToReceiveAd(SFYAdContainer adContainer, String error) {
		report("failed: " + error);
	}

	@Override
	public void onSFYAdDidReceiveAd(SFYAdContainer adContainer) {
		report("received");
	}

	@Override
	public void onSFYAdResizeToRect(SFYAdContainer adContainer, Rect rect) {
		report("resized");
	}

	@Override
	public void onSFYAdWillExpandFullScreen(SFYAdContainer adContainer) {
	}

	@Override
	public void onSFYAdDidExpandFullScreen(SFYAdContainer adContainer) {
		report("expanded");
	}

	@Override
	public void onSFYAdWillCollapse(SFYAdContainer adContainer) {
		report("closing");
	}

	@Override
	public void onSFYAdDidCollapse(SFYAdContainer adContainer) {
		report("collapsed");
	}

	@Override
	public void onSFYAdWillCloseFullScreen(SFYAdContainer adContainer) {
	}

	@Override
	public void onSFYAdDidCloseFullScreen(SFYAdContainer adContainer) {
		report("closed");
	}

	/**
	 * Every URL the ad asks to open is allowed.
	 */
	@Override
	public boolean onSFYAdShouldOpenUrl(String url) {
		return true;
	}

	@Override
	public void onSFYAdOpenVideoFullScreen(SFYAdContainer adContainer) {
	}

	@Override
	public void onSFYAdOpenCall(SFYAdContainer adContainer) {
	}

	@Override
	public void onSFYAdOpenMessage(SFYAdContainer adContainer) {
	}

	/**
	 * Returns false for any container. The video and picture answers below are likewise fixed:
	 * true to play and false to store.
	 */
	@Override
	public boolean onSFYAdCustonCloseButton(SFYAdContainer adContainer) {
		return false;
	}

	@Override
	public boolean OnSFYShouldPlayVideo(SFYAdContainer adContainer, String url) {
		return true;
	}

	@Override
	public boolean onSFYShouldStorePicture(SFYAdContainer adContainer, String url) {
		return false;
	}
}
