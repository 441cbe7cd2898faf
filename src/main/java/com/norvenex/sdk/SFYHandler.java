/*
 * Moves MRAID actions raised by the JavaScript bridge onto the thread of the Looper this Handler
 * was bound to when it was constructed, and applies them to the ad container there. A message's
 * what code picks the container call, and its Bundle carries any arguments: expand data, the
 * custom-close flag, orientation properties or a resize-properties JSON string.
 */
package com.norvenex.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvenex.sdk.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SFYHandler extends Handler{
	private SFYAdContainer adContainer;
	public SFYHandler(SFYAdContainer adContainer){
		this.adContainer=adContainer;
	}

	/**
	 * These codes are the contract with SFYJavascriptInterface, which posts them. They must stay
	 * distinct because handleMessage switches on them.
	 */
	public static final int MRAID_ACTION_RESIZE = 100;
	public static final int MRAID_ACTION_EXPAND = 101;
	public static final int MRAID_ACTION_CLOSE = 102;
	public static final int MRAID_ACTION_RESET = 103;
	public static final int MRAID_ACTION_SET_USE_CUSTOM_CLOSE = 104;
	public static final int MRAID_ACTION_SET_ORIENTATION_PROPERTIES = 105;
	public static final int MRAID_ACTION_SET_RESIZE_PROPERTIES = 106;
	
	public void handleMessage(Message msg) {
		Bundle data=msg.getData();
		// A message with any other what code is ignored.
		switch (msg.what) {
			case MRAID_ACTION_RESIZE:
				adContainer.resize();
				break;
			case MRAID_ACTION_CLOSE:
				adContainer.close();
				break;
			case MRAID_ACTION_EXPAND:
				adContainer.expand(data);
				break;
			case MRAID_ACTION_RESET:
				adContainer.executeReset();
				break;
			case MRAID_ACTION_SET_USE_CUSTOM_CLOSE:
	
				// A missing key reads as false.
				boolean useCustomClose=data.getBoolean("useCustomClose",false);
				
				adContainer.setUseCustomClose(useCustomClose);
				
				break;
				
			case MRAID_ACTION_SET_ORIENTATION_PROPERTIES:
				adContainer.updateOrientationProperties(data);
				break;
			case MRAID_ACTION_SET_RESIZE_PROPERTIES:
				{
					try {
						
						// Without the key nothing happens. Malformed JSON is only logged, and
						// setResizeProperties is then not called.
						if (data.containsKey("resizeProperties")){
							String resizeProperties=data.getString("resizeProperties");
							
							JSONObject jsonResizeProp=new JSONObject(resizeProperties);
							
							adContainer.getMraidController().setResizeProperties(jsonResizeProp);
						}
							
					} catch (JSONException e) {
						Log.error("AH : setResizeProperties : BAD Json");
					}
				}
				break;
		}
	}
	
}
