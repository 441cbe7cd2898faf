package com.galvimex.andpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Posts the notification of a push message, and tells the app's version.
 */
public class GCMUtil {

    public static final String CHANNEL = "alerts";
    public static final String EXTRA_ALERT = "alert";

    /**
     * The alert in the message's data becomes a notification in the custom_notification layout;
     * a tap opens the app's screen for it, or the default one. The sound is the default one when
     * none is given.
     */
    public static void onMessage(Context context, Intent gcmIntent, Intent defaultIntent, int smallIcon, int largeIcon,
            Uri sound, NotificationIntentInterface intentInterface) {
        PushAlert alert = new PushAlert(gcmIntent.getExtras());
        Intent target = intentInterface == null ? null : intentInterface.getIntentFromPushAlert(context, alert);
        if (target == null) {
            target = defaultIntent;
        }
        target.putExtra(EXTRA_ALERT, alert);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String appName = context.getString(R.string.app_name);
        String text = context.getString(R.string.notif_format, appName, alert.alert);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        views.setTextViewText(R.id.text, text);
        views.setImageViewResource(R.id.image, largeIcon);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, appName, NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = alert.id == null ? 0 : alert.id.hashCode();
        PendingIntent tap = PendingIntent.getActivity(context, id, target,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setContentTitle(appName)
                .setContentText(alert.alert)
                .setContent(views)
                .setContentIntent(tap)
                .setAutoCancel(true);
        if (sound != null) {
            notification.setSound(sound);
        } else {
            notification.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        manager.notify(id, notification.build());
    }

    /**
     * The versionCode of the manifest, or 0 when it cannot be read.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
