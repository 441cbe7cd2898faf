/*
 * Logs the activity's display density scale factor at info level under the tag "density" (1.0 is
 * the 160 dpi baseline).
 */
package com.galvimex.andpsghand.view.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

public class WhichDpiUtils {
     public static void whichDpi(Activity _activity) {
	  DisplayMetrics metrics = _activity.getResources().getDisplayMetrics();
	  float density = metrics.density;
	  Log.i("density", "density = " + density);
     }

}
