/*
 * Checks the share library's example activity with two apps registered in Robolectric's package
 * manager as SEND targets for plain text. shareTarget registers each one. The test then builds the
 * activity and checks the list's order, its layout and its colours. Finally it picks a row and
 * reads the chooser intent that the activity starts.
 */
package com.galvimex.share;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The share library's example: the apps that take a text, the favoured ones first, and a share
 * through the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExampleTest {

    /**
     * Registers a resolvable activity for ACTION_SEND with the fragment's TEXT_PLAIN type. The
     * package name also serves as the activity name's prefix and, through nonLocalizedLabel, as
     * the label.
     */
    private static void shareTarget(String packageName) {
        Intent send = new Intent(Intent.ACTION_SEND).setType(ShareFragment.TEXT_PLAIN);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    @Test
    public void theTargetsShowFavouredFirstAndTheChosenOneGetsTheText() {
        // Mail is registered first, so twitter heading the list shows the favouring rather than
        // the registration order.
        shareTarget("org.example.mail");
        shareTarget("com.twitter.android");
        ShareExampleActivity example = Robolectric.buildActivity(ShareExampleActivity.class).setup().visible().get();
        ListView list = (ListView) example.findViewById(com.galvimex.android.libs.netcosharelib.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // the list has room on the screen, and the actions' text stands out from their rows
        ShadowLooper.idleMainLooper();
        assertTrue(list.isShown() && list.getHeight() > 0);
        View note = example.findViewById(com.galvimex.android.libs.netcosharelib.R.id.note);
        int text = ((TextView) note.findViewById(com.galvimex.android.libs.netcosharelib.R.id.text)).getCurrentTextColor();
        int row = ((ColorDrawable) note.findViewById(com.galvimex.android.libs.netcosharelib.R.id.root).getBackground()).getColor();
        // Color.luminance gives a value from 0 to 1, and the text and its row's background must
        // differ by more than half of that range.
        assertTrue(Math.abs(Color.luminance(text) - Color.luminance(row)) > 0.5);
        // and no row that the library does not fill
        assertFalse(example.findViewById(com.galvimex.android.libs.netcosharelib.R.id.share).isShown());
        assertEquals("com.twitter.android", ((ResolveInfo) list.getAdapter().getItem(0)).activityInfo.packageName);

        // Position 1 is the mail app, which comes second after the favoured one.
        list.performItemClick(null, 1, 1);
        Intent chooser = shadowOf(example).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is the one wrapped in the chooser's EXTRA_INTENT, and it is aimed at
        // the chosen package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.mail", share.getPackage());
        // The expected text is the resource's format filled with the app's label and a Play Store
        // link built from the package name.
        assertEquals(example.getString(com.galvimex.android.libs.netcosharelib.R.string.shareact_app_text,
                example.getPackageManager().getApplicationLabel(example.getApplicationInfo()),
                "https://play.google.com/store/apps/details?id=" + example.getPackageName()),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
