/*
 * Connects native ad state to the MRAID script in the ad's web view, turning each setter or fire
 * call into a mraid.* JavaScript string run through the view's executeJavascript. State,
 * viewability, placement type and the loaded flag are written under the instance lock. Resize and
 * expand properties arrive as JSON from the creative, have their dp sizes converted to pixels by
 * the container, and are kept in Bundles that other code reads back through the getters.
 * Orientation properties are stored and applied to the hosting Activity at once, after saving the
 * Activity's requested orientation so that restoreOrientation can reapply it. The nested enums
 * supply the JSON keys and the state and event names used in the script.
 */
package com.norvenex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;

import com.norvenex.sdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SFYMraidController {
	
	/**
	 * Target of every script call; set once in the constructor.
	 */
	private SFYAdView adWebView;
	/**
	 * Last viewability sent; setViewable compares against it so a change event fires only when the
	 * value flips.
	 */
	private boolean isViewable;
	
	private boolean isMraidLoaded;
	
	private SFYAdContainer adContainer;
	
	/**
	 * Current MRAID state; starts as LOADING and is read and written under the instance lock.
	 */
	private STATES state;
	
	private PLACEMENT_TYPES adPlacementType;
	
	private int maxSizeWidth;
	private int maxSizeHeight;
	
	/**
	 * Defaults until setOrientationProperties replaces them: rotation allowed, nothing forced.
	 */
	private boolean expandAllowOrientationChange	= true;
	private FORCE_ORIENTATION_PROPERTIES expandForceOrientation	= FORCE_ORIENTATION_PROPERTIES.NONE;
	
	/**
	 * Pixel-converted expand values; null until setExpandProperties succeeds or the Bundle setter
	 * is called.
	 */
	private Bundle expandProperties;
	private Bundle resizeProperties;
	
	/**
	 * -10 marks that no requested orientation has been saved; updateOrientation fills it and
	 * restoreOrientation resets it.
	 */
	private int oldOrientation;

	
	public SFYMraidController(SFYAdContainer adContainer, SFYAdView adWebView){
		this.setAdContainer(adContainer);
		this.adWebView	= adWebView;	
		this.state		= STATES.LOADING;
		
		oldOrientation	= -10;
	}
	
	private void executeJavascript(String javascriptCode){
		adWebView.executeJavascript(javascriptCode);
	}
	
	public STATES getState() {
		synchronized (this) {
			return state;
		}
	}

	
	/**
	 * Changes only the field and sends nothing to the script.
	 */
	private void setStateInternal(STATES state) {
		synchronized (this) { 
			this.state = state;
		}
	}
	
	/**
	 * Sends the lowercase state name before storing it, e.g. EXPANDED becomes
	 * mraid.setState("expanded"). No stateChange event is fired here; fireStateChangeEvent does
	 * that separately.
	 */
	public void setState(STATES toState) {
		String stateName = get_STATES_name(toState);
		executeJavascript("mraid.setState(\""+stateName+"\");");
		setStateInternal(toState);
	}

	/**
	 * The setViewable call is sent every time, with the value quoted as "true" or "false". The
	 * change event is sent only when the value differs from the stored one, and it is sent while
	 * the lock is held.
	 */
	public void setViewable(Boolean isViewable) {
		executeJavascript("mraid.setViewable(\"" + isViewable + "\");");
		
		synchronized (this) {
			if (this.isViewable != isViewable) {
				this.isViewable = isViewable;
				fireViewableChangeEvent(isViewable);
			}
		}
		
	}
	
	public boolean isViewable() {
		return isViewable;
	}

	@SuppressLint("DefaultLocale")
	public void setPlacementType(PLACEMENT_TYPES placementType) {
		synchronized (this) {
			this.adPlacementType = placementType;
		}
	}
	
	public PLACEMENT_TYPES getPlacementType() {
		return this.adPlacementType;
	}
	
	public void fireErrorEvent(String message, String action) {
		executeJavascript("mraid.fireErrorEvent(\"" + message+"\",\""+action + "\");");
	}
	
	@SuppressLint("DefaultLocale")
	public void fireReadyEvent() {
		// Setting DEFAULT first puts mraid.setState ahead of the ready event in script order.
		this.setState(STATES.DEFAULT);
		executeJavascript("mraid.fireReadyEvent();");
	}
	
	public void fireStateChangeEvent(STATES state) {
		String stateName = get_STATES_name(state);
		executeJavascript("mraid.fireStateChangeEvent(\"" + stateName + "\");");
	}
	
	public void fireViewableChangeEvent(boolean onScreen) {
		// Unlike setViewable, the value goes in as an unquoted boolean literal.
		executeJavascript("mraid.fireViewableChangeEvent(" + (onScreen ? "true" : "false") + ");");
	}

	public void fireSizeChangeEvent(int width, int height) {
		// Width and height are passed through without unit conversion.
		executeJavascript("mraid.fireSizeChangeEvent(" + width + ", "+ height + ");");
	}
	
	public void firePictureAddedEvent(Boolean success) {
		// Pictures and calendar events share mraid.fireAddedEvent, told apart by the first
		// argument, e.g. ("pictureAdded",true).
		String name = get_EVENTS_name(EVENTS.PICTURE_ADDED);
		executeJavascript("mraid.fireAddedEvent(\""+name+"\"," + success.toString() + ");");
	}
	
	public void fireCalendarAddedEvent(Boolean success) {
		String name = get_EVENTS_name(EVENTS.CALENDAR_EVENT_ADDED);
		executeJavascript("mraid.fireAddedEvent(\""+name+"\"," + success.toString() + ");");
	}
	
	@SuppressLint("DefaultLocale")
	public static String get_EVENTS_name(EVENTS e){
		String s;
		switch (e) {
		case STATE_CHANGE:
			s = "stateChange";
			break;
		case VIEWABLE_CHANGE:
			s = "viewableChange";
			break;
		case CALENDAR_EVENT_ADDED:
			s = "calendarEventAdded";
			break;
		case PICTURE_ADDED:
			s = "pictureAdded";
			break;
		case SIZE_CHANGE:
			s= "sizeChange";
			break;
		default:
			s = e.toString().toLowerCase();
			break;
		}
		return s;
	}
	
	@SuppressLint("DefaultLocale")
	public static String get_STATES_name(STATES s){
		// The lowercase constant name, e.g. RESIZED gives "resized".
		return s.toString().toLowerCase();
	}


	public SFYAdContainer getAdContainer() {
		return adContainer;
	}


	public void setAdContainer(SFYAdContainer adContainer) {
		this.adContainer = adContainer;
	}

	public void setMraidLoaded(boolean mraidLoaded) {
		synchronized (this) {
			this.isMraidLoaded = mraidLoaded;
		}
	}	
	
	public synchronized boolean isMraidLoaded() {
		return this.isMraidLoaded;
	}	
	
	/**
	 * All four of width, height, offsetX and offsetY are required: if one is missing, an error
	 * event is sent and the previous Bundle stays. A non-integer value throws JSONException, which
	 * is swallowed and also leaves the previous Bundle.
	 */
	public void setResizeProperties(JSONObject json) {
		synchronized (this) {
			try {
				if (!json.has(RESIZE_PROPERTIES.width.toString()) ||
					!json.has(RESIZE_PROPERTIES.height.toString())||
					!json.has(RESIZE_PROPERTIES.offsetX.toString())||
					!json.has(RESIZE_PROPERTIES.offsetY.toString())){
					fireErrorEvent("Set resizeProperties failed : width, height, offsetX, offsetY are required", "setResizeProperties");
					return;
				} 
				int width	= json.getInt(RESIZE_PROPERTIES.width.toString());
				int height	= json.getInt(RESIZE_PROPERTIES.height.toString());
				int offsetX	= json.getInt(RESIZE_PROPERTIES.offsetX.toString());
				int offsetY	= json.getInt(RESIZE_PROPERTIES.offsetY.toString());

				// Both are optional: without them the close button is at the top right and the ad
				// may go off screen.
				String customClosePosition	= json.optString(RESIZE_PROPERTIES.customClosePosition.toString(), "top-right");
				boolean allowOffScreen		= json.optBoolean(RESIZE_PROPERTIES.allowOffscreen.toString(), true);

				// The Bundle is replaced only after every value has parsed. Sizes are stored
				// twice: converted to pixels, and as the raw dp values under the dip_ keys.
				resizeProperties = new Bundle();
				resizeProperties.putInt("offsetX", adContainer.convertDptoPixel(offsetX));
				resizeProperties.putInt("offsetY", adContainer.convertDptoPixel(offsetY));
				resizeProperties.putInt("width", adContainer.convertDptoPixel(width));
				resizeProperties.putInt("height", adContainer.convertDptoPixel(height));

				resizeProperties.putString("customClosePosition", customClosePosition);

				resizeProperties.putInt("dip_offsetX", offsetX);
				resizeProperties.putInt("dip_offsetY", offsetY);
				
				resizeProperties.putInt("dip_width", width);
				resizeProperties.putInt("dip_height", height);
				resizeProperties.putBoolean("allowOffScreen", allowOffScreen);

				// The script gets the JSON exactly as received, not the converted pixel values.
				String strResizeProperties = json.toString();

				Log.info("MC : setResizeProperties : " + strResizeProperties);
				executeJavascript("mraid.setResizeProperties("+strResizeProperties + ");");

			} catch (JSONException e) {
			}
		}
	}


	/**
	 * Width and height are required; if either is missing or not an int, the error is logged and
	 * nothing changes. useCustomClose defaults to false and isModal to true. updateMraidJS decides
	 * whether the JSON is echoed to the script. The container's handler gets the useCustomClose
	 * flag in every successful case.
	 */
	public void setExpandProperties(JSONObject json, boolean updateMraidJS) {
		synchronized (this) {
			try {
				int width			= json.getInt(EXPAND_PROPERTIES.width.toString());
				int height			= json.getInt(EXPAND_PROPERTIES.height.toString());
				
				boolean useCustomClose	= false; 
				if (json.has(EXPAND_PROPERTIES.useCustomClose.toString()))
					useCustomClose	= json.getBoolean(EXPAND_PROPERTIES.useCustomClose.toString());
				
				boolean isModal	= true; 
				if (json.has(EXPAND_PROPERTIES.isModal.toString()))
					isModal	= json.getBoolean(EXPAND_PROPERTIES.isModal.toString());				
				
				// Only the pixel values are kept; unlike resize properties, there is no dp copy.
				width	= adContainer.convertDptoPixel(width);
				height	= adContainer.convertDptoPixel(height);

				expandProperties = new Bundle();
				expandProperties.putBoolean("useCustomClose", useCustomClose);
				expandProperties.putBoolean("isModal", isModal);

				expandProperties.putInt("width", width);
				expandProperties.putInt("height", height);
				
				String strExpandProperties = json.toString();
				
				Log.info("MC : setExpandProperties : " + strExpandProperties);
				if (updateMraidJS)
					executeJavascript("mraid.setExpandProperties("+strExpandProperties + ");");
				
				Bundle data = new Bundle();
				data.putBoolean("useCustomClose", useCustomClose);

				// pass the custom close setting to the container's action handler
				Message msg = adContainer.getActionHandler().obtainMessage(104);
				msg.setData(data);
				adContainer.getActionHandler().sendMessage(msg);
				
				// The listener is called only when a custom close is requested, so it gets no
				// callback when the value is false.
				if (adContainer.getAdListener() != null){
					if (useCustomClose){
						adContainer.getAdListener().onSFYAdCustonCloseButton(adContainer);
					}
				}
			} catch (JSONException jex) {
				Log.error(jex.getMessage());
			}
		}
	}


	@SuppressLint("DefaultLocale")
	public synchronized String setOrientationProperties(Bundle data) {
		try {
			expandAllowOrientationChange	= true;
			if (data.containsKey(ORIENTATION_PROPERTIES.ALLOW_ORIENTATION_CHANGE.toString().toLowerCase()))
				expandAllowOrientationChange	= data.getBoolean(ORIENTATION_PROPERTIES.ALLOW_ORIENTATION_CHANGE.toString().toLowerCase());
			
			String forceOrientation			= data.getString(ORIENTATION_PROPERTIES.FORCE_ORIENTATION.toString().toLowerCase());
			if (forceOrientation == null)
				expandForceOrientation	= FORCE_ORIENTATION_PROPERTIES.NONE;
			else
				expandForceOrientation	= get_FORCE_ORIENTATION_PROPERTIES_by_name(forceOrientation);
			
		}catch(Exception ex) {
			Log.error("MC : setOrientationProperties : " + ex.getMessage());
		}
		updateOrientation();
		return null;
	}

	/**
	 * Reapplies the saved orientation if one exists, then clears the marker so the next
	 * updateOrientation saves afresh.
	 */
	public void restoreOrientation() {
		Context context	= adContainer.getContext();
		if (oldOrientation != -10) {			
			((Activity)context).setRequestedOrientation(oldOrientation);
		}
		oldOrientation	= -10;
	}

	/**
	 * Does nothing unless the context is an Activity. The forced-orientation switch runs last, so
	 * it overrides both earlier branches: allow=true with force=landscape first requests SENSOR,
	 * then ends at LANDSCAPE. With rotation disallowed and nothing forced, the screen is locked to
	 * its current orientation, or NOSENSOR when that is neither portrait nor landscape.
	 */
	private void updateOrientation() {
		Context context	= adContainer.getContext();
		
		if (context instanceof Activity) {
			// Saving only the first time keeps repeated calls from replacing the original with an
			// orientation this class set itself.
			if (oldOrientation == -10) {
				oldOrientation	= ((Activity)context).getRequestedOrientation();
			}
			
			if (expandAllowOrientationChange) {
				((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else if (expandForceOrientation == FORCE_ORIENTATION_PROPERTIES.NONE) {
				int currentOrientation	= ((Activity)context).getResources().getConfiguration().orientation;
				switch (currentOrientation) {
				case Configuration.ORIENTATION_PORTRAIT:
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				default:
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
					break;
				}
			}
			switch (expandForceOrientation) {
				case PORTRAIT:
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
				case LANDSCAPE:
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				break;
			}
		}
	}

	public enum SCREEN_SIZE{
		WIDTH,
		HEIGHT
	}
	
	public enum MAX_SIZE{
		WIDTH,
		HEIGHT
	}

	
	public enum FEATURES{
		SMS,
		TEL,
		CALENDAR,
		STORE_PICTURE,
		INLINE_VIDEO,
		;
	}

	
	public enum PLACEMENT_TYPES {
		INLINE,
		INTERSTITIAL
	}
	
	/**
	 * The lowercase constant names are the MRAID state strings sent to the script.
	 */
	public enum STATES {
		LOADING,
		DEFAULT,
		EXPANDED,
		RESIZED,
		HIDDEN
	}
	
	/**
	 * Callers lowercase these names to form the Bundle keys.
	 */
	public enum ORIENTATION_PROPERTIES{
		ALLOW_ORIENTATION_CHANGE,
		FORCE_ORIENTATION
	}
	
	public enum FORCE_ORIENTATION_PROPERTIES{
		PORTRAIT,
		LANDSCAPE,
		NONE
	}
	
	public enum EVENTS {
		READY,
		ERROR,
		STATE_CHANGE,
		VIEWABLE_CHANGE,
		CALENDAR_EVENT_ADDED,
		PICTURE_ADDED,
		SIZE_CHANGE,
		;

	}
	
	/**
	 * The constants are lowercase so that toString gives the JSON keys directly.
	 */
	public enum EXPAND_PROPERTIES{
		width,
		height,
		useCustomClose,
		isModal
	}
	
	
	/**
	 * The JSON key is spelled allowOffscreen, but the Bundle stores the value as allowOffScreen.
	 */
	public enum RESIZE_PROPERTIES{
		width,
		height,
		offsetX,
		offsetY,
		customClosePosition,
		allowOffscreen
	}

	public enum RESIZE_CUSTOM_CLOSE_POSITION{
		TOP_LEFT,
		TOP_RIGHT,
		TOP_CENTER,
		CENTER,
		BOTTOM_LEFT,
		BOTTOM_RIGHT,
		BOTTOM_CENTER
	}
	

	public enum DEFAULT_POSITION{
		X,
		Y,
		WIDTH,
		HEIGHT
	}

	public enum CURRENT_POSITION{
		X,
		Y,
		WIDTH,
		HEIGHT
	}
	
	@SuppressLint("DefaultLocale")
	public static FORCE_ORIENTATION_PROPERTIES get_FORCE_ORIENTATION_PROPERTIES_by_name(String forceOrientationPropertiesName){
		if (forceOrientationPropertiesName != null) {
			for (FORCE_ORIENTATION_PROPERTIES p : FORCE_ORIENTATION_PROPERTIES.values()){
				if (p.toString().toLowerCase().equals(forceOrientationPropertiesName))
					return p;
			}
		}
		return FORCE_ORIENTATION_PROPERTIES.NONE;
	}

	public enum CALENDAR_EVENT_PARAMETERS {
		DESCRIPTION,
		LOCATION,
		SUMMARY,
		START,
		END
	}
	

	@SuppressLint("DefaultLocale")
	public void setCurrentPosition(int x, int y, int width, int height) {
		int dpx = SFYAdContainer.devicePixelToMraidPoint(x, adContainer.getContext());
		int dpy = SFYAdContainer.devicePixelToMraidPoint(y, adContainer.getContext());

		int dpwidth = SFYAdContainer.devicePixelToMraidPoint(width, adContainer.getContext());
		int dpheight = SFYAdContainer.devicePixelToMraidPoint(height, adContainer.getContext());

		try {
			
			JSONObject position = new JSONObject();
			position.put(CURRENT_POSITION.X.toString().toLowerCase(), dpx);
			position.put(CURRENT_POSITION.Y.toString().toLowerCase(), dpy);
			position.put(CURRENT_POSITION.WIDTH.toString().toLowerCase(), dpwidth);
			position.put(CURRENT_POSITION.HEIGHT.toString().toLowerCase(), dpheight);
			Log.info("MC : setCurrentPosition : " + position);

			executeJavascript("mraid.setCurrentPosition(" + position.toString() + ");");		
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public Bundle getResizeProperties() {
		return resizeProperties;
	}


	/**
	 * Replaces the Bundle as given, with no conversion and no script call.
	 */
	public void setResizeProperties(Bundle resizeProperties) {
		this.resizeProperties = resizeProperties;

	}
	
	/**
	 * Matching ignores case; any unrecognised text gives TOP_RIGHT, which is also
	 * setResizeProperties' default for a missing position.
	 */
	public static RESIZE_CUSTOM_CLOSE_POSITION strToCustomClosePosition(String value){
		if (value.equalsIgnoreCase("top-left")	)
			return  RESIZE_CUSTOM_CLOSE_POSITION.TOP_LEFT;
		else if (value.equalsIgnoreCase("top-right")	)
			return  RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT;
		else if (value.equalsIgnoreCase("center")	)
			return  RESIZE_CUSTOM_CLOSE_POSITION.CENTER;
		else if (value.equalsIgnoreCase("bottom-left")	)
			return  RESIZE_CUSTOM_CLOSE_POSITION.BOTTOM_LEFT;
		else if (value.equalsIgnoreCase("bottom-right")	)
			return  RESIZE_CUSTOM_CLOSE_POSITION.BOTTOM_RIGHT;
		else if (value.equalsIgnoreCase("top-center")	)
			return  RESIZE_CUSTOM_CLOSE_POSITION.TOP_CENTER;
		else if (value.equalsIgnoreCase("bottom-center")	)
			return  RESIZE_CUSTOM_CLOSE_POSITION.BOTTOM_CENTER;
		
		return RESIZE_CUSTOM_CLOSE_POSITION.TOP_RIGHT;
	}


	public Bundle getExpandProperties() {
		return expandProperties;
	}


	/**
	 * Stores the Bundle directly, without the handler message or listener callback that the JSON
	 * overload sends.
	 */
	public void setExpandProperties(Bundle expandProperties) {
		this.expandProperties = expandProperties;
	}


	public int getMaxSizeWidth() {
		return maxSizeWidth;
	}


	public void setMaxSizeWidth(int maxSizeWidth) {
		this.maxSizeWidth = maxSizeWidth;
	}


	public int getMaxSizeHeight() {
		return maxSizeHeight;
	}


	public void setMaxSizeHeight(int maxSizeHeight) {
		this.maxSizeHeight = maxSizeHeight;
	}

}
