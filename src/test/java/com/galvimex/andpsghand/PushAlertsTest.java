/*
 * Exercises push alerts: the registration and the update check that the home screen starts,
 * reading and changing the device's tags, unregistering, a registration the server refuses, and a
 * push message from the receiver through the notification to its detail screen. setUp calls
 * StandIn.start() before each test, and the tests wait with StandIn.await for work that finishes
 * later. The push test drives each step by hand: the ordered broadcast, the service it starts, and
 * then the activity that the notification's intent opens.
 */
package com.galvimex.andpsghand;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.foxykeep.datadroid.service.WorkerService;
import com.galvimex.andpsghand.phone.HomeActivity;
import com.galvimex.andpsghand.testing.StandIn;
import com.galvimex.andpush.AlertFragment;
import com.galvimex.andpush.GCMPrefsHelper;
import com.galvimex.andpush.bo.Tag;
import com.galvimex.andpush.data.AlertService;
import com.galvimex.andpush.data.RequestManagerHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push alerts: the registration that the home screen starts, the tags, unregistering, the version
 * check, and a push message from its arrival to its detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAlertsTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Flattens each tag to project_mainCategory_tagId_tagCategory so tag lists can be compared as
     * strings, for example "club_news_1_actu".
     */
    private static List<String> names(List<Tag> tags) {
        List<String> names = new ArrayList<>();
        for (Tag tag : tags) {
            names.add(tag.project + "_" + tag.mainCategory + "_" + tag.tagId + "_" + tag.tagCategory);
        }
        return names;
    }

    @Test
    public void homeRegistersTheDeviceWhoseTagsUpdateUntilItUnregisters() {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Home holds the alert fragment under AlertFragment.TAG.
        final AlertFragment alerts = (AlertFragment) home.getSupportFragmentManager().findFragmentByTag(AlertFragment.TAG);
        // The update check's answer arrives later, so the test waits until some dialog exists.
        StandIn.await(() -> ShadowDialog.getLatestDialog() != null);
        // version 82 is below the current 83 but not below the minimum: the update is offered
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());

        assertTrue(GCMPrefsHelper.getRegistrationId(home).startsWith("stand-in-"));
        alerts.loadTags();
        // The tags load later; getTags() stays null until they arrive.
        StandIn.await(() -> alerts.getTags() != null);
        assertEquals(Arrays.asList("club_news_1_actu", "club_match_2_live"), names(alerts.getTags()));

        // The first list is added and the second removed: club_team_3_squad comes in and
        // club_match_2_live goes.
        alerts.updateTags(new ArrayList<>(Arrays.asList("club_team_3_squad")), new ArrayList<>(Arrays.asList("club_match_2_live")));
        StandIn.await(() -> names(alerts.getTags()).contains("club_team_3_squad"));
        // After the update the kept tag comes first, then the added one.
        assertEquals(Arrays.asList("club_news_1_actu", "club_team_3_squad"), names(alerts.getTags()));

        alerts.unregister();
        // Unregistering empties the stored id, and the tags are then dropped to null.
        StandIn.await(() -> GCMPrefsHelper.getRegistrationId(home).isEmpty());
        assertNull(alerts.getTags());
    }

    @Test
    public void aRegistrationThatTheServerRefusesIsNotKept() {
        Context context = RuntimeEnvironment.getApplication();
        // signed with another secret, the registration is refused (401)
        Bundle request = RequestManagerHelper.getRegisterNSAPIBundle("not-the-secret");
        // The request bundle gets the registration id "sender" by hand.
        request.putString(RequestManagerHelper.REGISTRATION_ID, "sender");
        // A one-element array, so the anonymous receiver can set a flag that the waiting lambda
        // reads.
        final boolean[] answered = new boolean[1];
        // The intent carries what WorkerService reads: the request bundle, the REGISTER worker's
        // ordinal, and a receiver for the result.
        Intent register = new Intent(context, AlertService.class).putExtras(request)
                .putExtra(WorkerService.EXTRA_WORKER_TYPE, AlertService.WORKER_TYPE.REGISTER.ordinal())
                .putExtra(WorkerService.EXTRA_RECEIVER, new ResultReceiver(null) {
                    // Any result ends the wait; the test then checks the stored id, not the result
                    // code.
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        answered[0] = true;
                    }
                });
        // startCommand delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(AlertService.class, register).create().startCommand(0, 1);
        StandIn.await(() -> answered[0]);
        // After the refusal, the stored registration id is the empty string.
        assertEquals("", GCMPrefsHelper.getRegistrationId(context));
    }

    @Test
    public void aPushMessageNotifiesAndItsTapShowsTheAlertThenItsDetail() {
        Context context = RuntimeEnvironment.getApplication();
        // The GCM receive action, with the package name as its category and the id, type and alert
        // extras of the message.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName())
                .putExtra("id", "42").putExtra("type", "msg").putExtra("alert", "Avant-match ce soir");
        // delivered to the receiver as GCM's ordered broadcast is
        context.registerReceiver(new GCMReceiver(), new android.content.IntentFilter(message.getAction()));
        context.sendOrderedBroadcast(message, null);
        // Runs the broadcast delivery; the receiver must then have started GCMIntentService.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The shadow records the service intent that was started but does not run the service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly on this thread, so the notification exists before the
        // next assertion.
        Robolectric.buildService(GCMIntentService.class, started).create().get().onHandleIntent(started);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Exactly one notification for the one message.
        assertEquals(1, notifications.size());
        // The content intent's saved intent is what a tap on the notification would launch.
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        final TextView text = (TextView) screen.findViewById(R.id.text);
        // The alert text from the intent's extras is shown right away.
        assertEquals("Avant-match ce soir", text.getText().toString());
        // Later the text grows to include the match detail.
        StandIn.await(() -> text.getText().toString().contains("Paris - Dunkerque"));
    }
}
