/*
 * Bridge object whose methods the ad's JavaScript calls. Those calls arrive on a WebView
 * background thread rather than the UI thread. For that reason close, expand, resize, custom
 * close, orientation properties and resize properties only pack their arguments into a Bundle and
 * post a message to the container's SFYHandler. Queries such as state, placement type and feature
 * support, and actions such as open, playVideo, storePicture and calendar events, call the
 * container directly. showToast, getContext and setContext have no @JavascriptInterface
 * annotation, so on API 17 and later the page cannot call them.
 */
package com.norvenex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.norvenex.sdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class SFYJavascriptInterface {

	Context context;
	SFYAdContainer adContainer;

	/** Instantiate the interface and set the context */
	SFYJavascriptInterface(Context context, SFYAdContainer adContainer) {
		this.context = context;
		this.adContainer = adContainer;
	}

	/** Show a toast */
	public void showToast(String toast) {
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@JavascriptInterface
	public void createCalendarEvent(String parameters) {
		Log.debug(parameters);
		adContainer.createCalendarEvent(parameters);
	}

	@JavascriptInterface
	public void close() {
		Log.info("close");
		// obtainMessage takes a pooled Message already targeted at this handler, so sendMessage
		// delivers it to SFYHandler.handleMessage.
		Message msg = adContainer.getActionHandler().obtainMessage(
				SFYHandler.MRAID_ACTION_CLOSE);
		adContainer.getActionHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void expand(String url) {

		Log.info("expand " + url);
		Bundle data = new Bundle();
		// The literal text "undefined" is treated as no URL, and the Bundle then has no url key.
		if (!url.equals("undefined")) {
			data.putString("url", url);
		}
		Message msg = adContainer.getActionHandler().obtainMessage(
				SFYHandler.MRAID_ACTION_EXPAND);
		msg.setData(data);
		adContainer.getActionHandler().sendMessage(msg);
	}

	@JavascriptInterface
	@SuppressLint("DefaultLocale")
	public String getPlacementType() {
		SFYMraidController.PLACEMENT_TYPES placementType = adContainer.getMraidController()
				.getPlacementType();
		// Returns the enum constant name in lower case, whatever the device's language.
		return placementType.name().toLowerCase(Locale.ROOT);
	}

	@JavascriptInterface
	public void getResizeProperties() {

	}

	@JavascriptInterface
	public String getState() {
		// Answered synchronously, so the value is returned to the JavaScript caller.
		return adContainer.getState();
	}

	@JavascriptInterface
	public void getVersion() {

	}


	@JavascriptInterface
	public void open(String url) {
		Log.info("open url: " + url);
		adContainer.open(url);
	}

	@JavascriptInterface
	public void playVideo(String url) {
		adContainer.playVideo(url);
	}

	@JavascriptInterface
	public void resize() {
		Log.info("resize");
		Message msg = adContainer.getActionHandler().obtainMessage(
				SFYHandler.MRAID_ACTION_RESIZE);
		adContainer.getActionHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void setExpandProperties(String expandProperties) {
		Log.info("setExpandProperties : " + expandProperties);
		JSONObject json;
		// Unlike the other property setters, this one applies the parsed JSON straight to the
		// controller on the bridge thread instead of posting a message.
		try {
			json = new JSONObject(expandProperties);
			adContainer.getMraidController().setExpandProperties(json, false);
		} catch (JSONException e) {
		}

	}

	@JavascriptInterface
	@SuppressLint("DefaultLocale")
	public void setOrientationProperties(String orientationProperties) {

		try {
			JSONObject json = new JSONObject(orientationProperties);

			// These defaults apply when a key is absent: orientation change is allowed and no
			// orientation is forced.
			boolean allowOrientationChange = true;
			String forceOrientation = "none";

			if (json.has("allowOrientationChange")) {
				allowOrientationChange = json
						.getBoolean("allowOrientationChange");
			}
			if (json.has("forceOrientation")) {
				forceOrientation = json.getString("forceOrientation");
			}
			Log.debug("setOrientationProperties : " + allowOrientationChange
					+ " , " + forceOrientation);
			Bundle data = new Bundle();
			// The Bundle keys are the lower-cased toString() of the enum constants. The receiving
			// side must look them up with the same strings.
			data.putBoolean(SFYMraidController.ORIENTATION_PROPERTIES.ALLOW_ORIENTATION_CHANGE
					.toString().toLowerCase(), allowOrientationChange);
			data.putString(SFYMraidController.ORIENTATION_PROPERTIES.FORCE_ORIENTATION.toString()
					.toLowerCase(), forceOrientation);

			Message msg = adContainer.getActionHandler().obtainMessage(
					SFYHandler.MRAID_ACTION_SET_ORIENTATION_PROPERTIES);
			msg.setData(data);
			adContainer.getActionHandler().sendMessage(msg);

		} catch (JSONException e) {
			// On bad JSON nothing is posted.
			Log.error("Error when setting orientation properties : bad json : "
					+ orientationProperties);
		}
	}

	@JavascriptInterface
	public void setResizeProperties(String resizeProperties) {
		Log.info("setResizeProperties : " + resizeProperties);
			
		// The raw string is forwarded unparsed. SFYHandler parses it on its own thread and drops
		// it if it is malformed.
		Bundle data = new Bundle();
		data.putString("resizeProperties", resizeProperties);
		Message msg = adContainer.getActionHandler().obtainMessage(
				SFYHandler.MRAID_ACTION_SET_RESIZE_PROPERTIES);
		msg.setData(data);
		adContainer.getActionHandler().sendMessage(msg);

	}

	@JavascriptInterface
	public void storePicture(String uri) {
		adContainer.storePicture(uri);
	}

	@JavascriptInterface
	public boolean supports(String feature) {
		return adContainer.supports(feature);
	}

	@JavascriptInterface
	public void useCustomClose(boolean customClose) {
		Log.info("useCustomClose : " + customClose);
		Bundle data = new Bundle();
		// This key must match the one SFYHandler reads, or the handler falls back to false.
		data.putBoolean("useCustomClose", customClose);
		Message msg = adContainer.getActionHandler().obtainMessage(
				SFYHandler.MRAID_ACTION_SET_USE_CUSTOM_CLOSE);
		msg.setData(data);
		adContainer.getActionHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void mraidLoaded() {
		Log.debug("JS : mraidLoaded");
		// Only ever sets the ad view's MRAID-loaded flag to true; nothing in this class clears it.
		adContainer.getSfyAdView().setMraidLoaded(true);
	}
}
