/*
 * Shows a full-screen splash layout, then after a fixed delay opens the home intent and finishes,
 * so back does not return to the splash.
 */
package com.galvimex.andpsghand;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.galvimex.andpsghand.helpers.IntentActionHelper;

public class SplashActivity extends FragmentActivity {
	/**
	 * Delay in milliseconds: 3700 ms is 3.7 seconds.
	 */
	private final long SPLASHTIME = 3700;
	private final String LOG_TAG = "Splash";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		setContentView(R.layout.layout_splash);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			     SplashActivity.this.startActivity(IntentActionHelper.getHomeActionIntent(SplashActivity.this));
				SplashActivity.this.finish();

			}
		}, SPLASHTIME);
	}
}
