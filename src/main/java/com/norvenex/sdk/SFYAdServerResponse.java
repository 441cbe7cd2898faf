/*
 * Turns the ad server's JSON reply into a mutable value object. The constructor copies each
 * recognised key into a field, then checkResponseStatus reads the three-digit HTTP code at the
 * start of the message text and sets the success flag. Callers read the ad markup, size, base URL
 * and placement through getters. Each setter only overwrites its field and does not run the status
 * check again.
 */
package com.norvenex.sdk;

import com.norvenex.sdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdServerResponse
 * 
 */
final public class SFYAdServerResponse {
	
	/**
	 * True for a 200 code or for a missing or empty message, false for any other code, and left
	 * false when parsing stops early.
	 */
	private boolean status;
	/**
	 * zone is filled only through setZone, because the constructor never reads it.
	 */
	private String responseStatus, zone, adContent, placement, baseUrl;
	/**
	 * Both stay 0 when neither of their size keys is present.
	 */
	private int defaultWidth, defaultHeight;

	public SFYAdServerResponse(JSONObject json)
	{
		if (json != null)
		{
			try
			{
				if (json.has("message"))
					this.responseStatus = json.getString("message");
				
				if (json.has("placement"))
					this.placement = json.getString("placement");
				
				// Read after "placement", so when both keys exist the "type" value wins.
				if (json.has("type"))
					this.placement = json.getString("type");
				
				if (json.has("ad"))
					this.adContent = json.getString("ad");
				
				if (json.has("default_width"))
					this.defaultWidth = json.getInt("default_width");
				
				// ad_width is read after default_width and overrides it; ad_height overrides
				// default_height in the same way.
				if (json.has("ad_width"))
					this.defaultWidth = json.getInt("ad_width");
				
				if (json.has("default_height"))
					this.defaultHeight = json.getInt("default_height");
				
				if (json.has("ad_height"))
					this.defaultHeight = json.getInt("ad_height");
				
				if (json.has("base_url"))
					this.baseUrl = json.getString("base_url");
				
				// Runs only if every key parsed. A JSONException from getString or getInt skips it
				// and leaves status false.
				checkResponseStatus(this.responseStatus);
			}
			catch(JSONException e)
			{
				Log.error("Bad JSON response");
			}	
		}
	}

	
	private static final int HTTP_BAD_REQUEST = 400;
	private static final int HTTP_FORBIDDEN = 403;
	private static final int HTTP_NOT_FOUND = 404;
	private static final int HTTP_INTERNAL_ERROR = 500;
	private static final int HTTP_NO_CONTENT = 204;
	private static final int HTTP_OK = 200;
	/**
	 * Check the AdServerResponse Status 
	 * 
	 * @param responseStatus The response status
	 */
	public void checkResponseStatus(String responseStatus)
	{
		int status = 0;
    	
		// A null or empty message, such as a reply with no "message" key, counts as success.
		if(responseStatus != null && !(responseStatus.isEmpty()))
		{
			// Only the first three characters count, so "204 No Content" gives 204. If the message
			// is shorter than three characters or does not start with digits, substring or
			// parseInt throws, and that exception is not a JSONException.
			status = Integer.parseInt(responseStatus.substring(0, 3));
			Log.info("status: " + responseStatus);
    	
			switch(status){
				case HTTP_OK:
					Log.info("Successful request, ad is sent");
					setStatus(true);
					break;
				case HTTP_NO_CONTENT:
					Log.info("Successful request, but no ad");
					setStatus(false);
					break;
				case HTTP_BAD_REQUEST:
					Log.info("Bad request");
					setStatus(false);
					break;
				case HTTP_FORBIDDEN:
					Log.info("Cannot access the requested resource");
					setStatus(false);
					break;
				case HTTP_NOT_FOUND:
					Log.info("Resource does not exist");
					setStatus(false);
					break;
				case HTTP_INTERNAL_ERROR:
					Log.info("Internal server error");
					setStatus(false);
					break;
				// Any other code, for example 302 or 503, also marks failure but logs nothing.
				default:
					setStatus(false);
				}	
		}
		else
			setStatus(true);
	}

	/**
	 * @return 0 for inline, 1 for interstitial, -1 otherwise
	 */
	public int getPlacement() {
		// The match ignores case, so "Inline" or "INLINE" give 0, while null or any other value,
		// such as "banner", gives -1.
		int result = -1;
		if (this.placement != null)
		{
			if (this.placement.equalsIgnoreCase("inline"))
				result = 0;
			else if (this.placement.equalsIgnoreCase("interstitial"))
				result = 1;
		}
		return result;
	}


	public void setPlacement(String placement) {
		// Stores the raw string, and getPlacement maps it only when it is read.
		this.placement = placement;
	}


	public String getAdContent() {
		return adContent;
	}


	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}


	public int getDefaultHeight() {
		return defaultHeight;
	}


	public void setDefaultHeight(int defaultHeight) {
		this.defaultHeight = defaultHeight;
	}


	public int getDefaultWidth() {
		return defaultWidth;
	}


	public void setDefaultWidth(int defaultWidth) {
		this.defaultWidth = defaultWidth;
	}


	public String getZone() {
		return zone;
	}


	public void setZone(String zone) {
		this.zone = zone;
	}



	public String getResponseStatus() {
		return responseStatus;
	}


	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}


	public String getBaseUrl() {
		return baseUrl;
	}


	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}


	public boolean isStatus() {
		return status;
	}


	public void setStatus(boolean status) {
		this.status = status;
	}
	
}
