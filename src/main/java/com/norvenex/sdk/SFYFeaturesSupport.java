/*
 * Tells the bridge whether the device and host app can carry out a given MRAID feature. SMS and
 * TEL both need the telephony system feature. Inline video needs API 14 or higher and an Activity
 * context, and storing pictures needs the external-storage write permission. Calendar is always
 * reported available, and any other feature is reported as unsupported.
 */
package com.norvenex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class SFYFeaturesSupport {

	private Context context;

	private SFYAdContainer adContainer;

	public SFYFeaturesSupport(Context context, SFYAdContainer adContainer) {
		super();
		this.context = context;
		this.setAdContainer(adContainer);
	}

	public boolean support(SFYMraidController.FEATURES feature) {
		boolean ret;
		switch (feature) {
		case SMS:
			ret = telephonySupport();
			break;
		case TEL:
			ret = telephonySupport();
			break;
		case CALENDAR:
			ret = calendarSupport();
			break;
		case INLINE_VIDEO:
			ret = inlineVideoSupport();
			break;
		case STORE_PICTURE:
			ret = storePictureSupport();
			break;
		default:
			ret = false;
		}
		return ret;
	}

	private boolean inlineVideoSupport() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& (context instanceof Activity);
	}

	private boolean storePictureSupport() {
		String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
		// A grant held either by this app or by an IPC caller counts as granted.
		int res = context.checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	private boolean calendarSupport() {
		return true;
	}

	private boolean telephonySupport() {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY);
	}

	public SFYAdContainer getAdContainer() {
		return adContainer;
	}

	public void setAdContainer(SFYAdContainer adContainer) {
		this.adContainer = adContainer;
	}
}
