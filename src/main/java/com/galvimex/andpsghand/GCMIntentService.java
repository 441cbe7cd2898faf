package com.galvimex.andpsghand;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvimex.andpsghand.phone.HomeActivity;
import com.galvimex.andpush.GCMUtil;
import com.galvimex.andpush.NotificationIntentInterface;
import com.galvimex.andpush.PushAlert;

/**
 * Handles intents handed over by GCMReceiver. Notifications built here open NotificationActivity
 * for an alert without link, HomeActivity otherwise.
 */
public class GCMIntentService extends IntentService implements
		NotificationIntentInterface {

	public GCMIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Only non-empty data messages are handled; other message types are dropped.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				handleMessage(intent);
			}

		}
		// Runs for every intent, so the receiver's wake lock is always released.
		GCMReceiver.completeWakefulIntent(intent);
	}

	private void handleMessage(Intent intent) {
		GCMUtil.onMessage(this, intent, new Intent(this, HomeActivity.class),
				R.drawable.ic_launcher, R.drawable.ic_launcher, null, this);
	}

	@Override
	public Intent getIntentFromPushAlert(Context context, PushAlert alert) {
        // A notification without link ("msg") opens the alert's screen; any other gives null, so
        // the default screen opens.
        if (alert != null && !TextUtils.isEmpty(alert.type)) {
            if (alert.type.equalsIgnoreCase("msg")) {
                // NOTIFICATION WITHOUT LINK
                return new Intent(context, NotificationActivity.class);
            }
        }
        return null;
    }
}
