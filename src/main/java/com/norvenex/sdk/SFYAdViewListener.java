package com.norvenex.sdk;

import android.graphics.Rect;

/**
 * AdViewListener
 * 
 */
public interface SFYAdViewListener 
{
	/**
	 * Called when an ad is about to loaded
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdWillReceiveAd(SFYAdContainer adContainer);
	
	/**
	 * Called when an ad failed to load
	 * @param adContainer the ad container
	 * @param error The error
	 */
	public abstract void onSFYAdFailedToReceiveAd(SFYAdContainer adContainer, String error);
	
	/**
	 * Called when an ad has been loaded
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdDidReceiveAd(SFYAdContainer adContainer);

	 /**
     * Called when an ad is resized to a rect
     * @param adContainer the AdContainer
     * @param rect the new rect
     */
	public abstract void onSFYAdResizeToRect(SFYAdContainer adContainer, Rect rect);
	
	/**
	 * Called just before go fullscreen
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdWillExpandFullScreen(SFYAdContainer adContainer);

	/**	
	 * Called when go fullscreen
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdDidExpandFullScreen(SFYAdContainer adContainer);
	
	/**
	 * Called when an ad will collapse from fullscreen
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdWillCollapse(SFYAdContainer adContainer);

	/**
	 * Called when an ad did collapse from fullscreen
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdDidCollapse(SFYAdContainer adContainer);
	
	/**
	 * Called when an ad should close fullscreen
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdWillCloseFullScreen(SFYAdContainer adContainer);

	/**
	 * Called when an ad did close fullscreen
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdDidCloseFullScreen(SFYAdContainer adContainer);

	/**
	 * Called when an ad will open an url
	 * @param url the url
	 */
	public abstract boolean onSFYAdShouldOpenUrl(String url);
	
	/**
	 * Called when an ad will open fullscreen for video
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdOpenVideoFullScreen(SFYAdContainer adContainer);

	/**
	 * Called when an ad will open a call
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdOpenCall(SFYAdContainer adContainer);
	
	/**
	 * Called when an ad will open the SMS app
	 * @param adContainer the AdContainer
	 */
	public abstract void onSFYAdOpenMessage(SFYAdContainer adContainer);
	
	/**
	 * Called when the close button is drawn
	 * @param adContainer the AdContainer
	 */
	public abstract boolean onSFYAdCustonCloseButton(SFYAdContainer adContainer);
	
	/**
	 * Called when a video will be played
	 * @param adContainer the AdContainer
	 * @param url the video url
	 */
	boolean OnSFYShouldPlayVideo(SFYAdContainer adContainer, String url);
	
	
	/**
	 * Called when a picture will be stored in the device
	 * @param adContainer the AdContainer
	 * @param url the picture url
	 */
	public abstract boolean onSFYShouldStorePicture(SFYAdContainer adContainer, final String url);
}
