package com.norvenex.sdk.utils;

/**
 * The Class Log.
 */
public class Log {

	/**
	 * Sets the log display.
	 *
	 * @param logs the new log display
	 */
	public static void setLog(boolean logs) {
		// This writes the shared Config.LOG, so it turns output on or off for every method of this
		// class across the whole process.
		Config.LOG = logs;
	}
	
	/**
	 * Info.
	 *
	 * @param strMsg the msg
	 */
	public static void info(String strMsg) {
		// Null messages are skipped and never reach android.util.Log.
		if (Config.LOG && strMsg != null) {
			android.util.Log.i("SFY INFO", strMsg);
		}
	}

	/**
	 * Debug.
	 *
	 * @param strMsg the msg
	 */
	public static void debug(String strMsg) {
		if (Config.LOG && strMsg != null) {
			android.util.Log.d("SFY DEBUG", strMsg);
		}
	}

	/**
	 * Error.
	 *
	 * @param strMsg the msg
	 */
	public static void error(String strMsg) {
		if (Config.LOG && strMsg != null) {
			android.util.Log.e("SFY ERROR", strMsg);
		}
	}
}
