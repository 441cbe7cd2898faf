package com.galvimex.andsofialys;

import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.testing.StandIn;
import com.norvenex.sdk.SFYAdContainer;
import com.norvenex.sdk.SFYJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad SDK's example: the stand-in's ad comes, shows, closes, and the listener hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdExampleTest {

    @Test
    public void theZonesAdIsFetchedShownAndClosed() throws Exception {
        StandIn.start();
        StandIn.onWifi();
        final AdExampleActivity example = Robolectric.buildActivity(AdExampleActivity.class).setup().visible().get();
        final TextView status = (TextView) example.findViewById(R.id.ad_status);
        StandIn.await(() -> status.getText().toString().equals("received"));
        SFYAdContainer adview = (SFYAdContainer) example.findViewById(R.id.adview);
        WebView ad = (WebView) adview.getChildAt(0);
        String shown = shadowOf(ad).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("La boutique du club"));
        assertTrue(shown.contains("window.mraid"));

        // the creative's mraid.close(), through the SDK's bridge
        ((SFYJavascriptInterface) shadowOf(ad).getJavascriptInterface("SFYView")).close();
        StandIn.await(() -> status.getText().toString().equals("closing"));
    }
}
