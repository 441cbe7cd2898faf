/*
 * Shows a push alert's text from the alert extra, then requests the notification's details. On
 * success it replaces the text with the returned result string when that string is non-empty.
 */
package com.galvimex.andpsghand;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpush.PushAlert;
import com.galvimex.andpush.data.RequestManagerHelper;

public class NotificationActivity extends NetcoDataActivityWithDrawer {

	public static final String EXTRA_ALERT = "alert";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAlert alert = getIntent().getParcelableExtra(EXTRA_ALERT);

		if (alert != null) {
			setText(alert.alert);

		}
		// The alert, null or not, is passed on to build the request bundle, so the request is sent
		// even without the extra.
		loadRequest(DataService.WORKER_TYPE.GET_NOTIFICATION_DETAILS,
				RequestManagerHelper.getNotificationDetailsBundle(alert));
	}
	
	
	
	@Override
	public int getLayoutResId() {
		return R.layout.layout_notification;
	}

	@Override
	public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle bundle) {
		switch (workerType) {
		case GET_NOTIFICATION_DETAILS:
			String description = bundle
					.getString("result");

			if (!TextUtils.isEmpty(description)) {
				setText(description);
			}

			break;

		default:
			break;
		}

	}

	private void setText(String input) {
		// The input is rendered as HTML; any exception is swallowed and the text stays as it was.
		try {
		((TextView) findViewById(R.id.text)).setText(Html
				.fromHtml(input));
		} catch (Exception e) {

		}
	}

	/**
	 * A failed request leaves the alert text shown.
	 */
	@Override
	public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle bundle) {

	}

}
