package com.galvimex.andpush;

import android.content.Context;
import android.content.Intent;

/**
 * The app's choice of screen for a push alert; null opens the default one.
 */
public interface NotificationIntentInterface {

    Intent getIntentFromPushAlert(Context context, PushAlert alert);
}
