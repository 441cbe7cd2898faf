package com.norvenex.sdk.utils;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * The device's ODIN-1: the SHA-1 of its ANDROID_ID, in lower-case hex; null without one.
 */
public class ODIN {

	public static String getODIN1(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			return null;
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(androidId.getBytes("iso-8859-1"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
