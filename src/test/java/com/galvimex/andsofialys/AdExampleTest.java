/*
 * Drives the ad SDK's example activity under Robolectric through an ad that is fetched, shown and
 * closed, and through a fetch that fails. The first test reads the activity's status text and the
 * SDK's ad container. It then plays the creative's part by calling the JavaScript interface that
 * the WebView exposes as "SFYView". The second test swaps in a proxy listener to see which thread
 * the failure callback runs on. Its finally calls StandIn.start() again, so later tests start from
 * that set-up.
 */
package com.galvimex.andsofialys;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.testing.StandIn;
import com.norvenex.sdk.SFYAdContainer;
import com.norvenex.sdk.SFYAdViewListener;
import com.norvenex.sdk.SFYJavascriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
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
        // setup().visible() runs the activity through create, start and resume and attaches its
        // window, so its views are attached and laid out before they are looked up.
        final AdExampleActivity example = Robolectric.buildActivity(AdExampleActivity.class).setup().visible().get();
        final TextView status = (TextView) example.findViewById(R.id.ad_status);
        StandIn.await(() -> status.getText().toString().equals("received"));
        SFYAdContainer adview = (SFYAdContainer) example.findViewById(R.id.adview);
        WebView ad = (WebView) adview.getChildAt(0);
        // This is the HTML the WebView was given through loadDataWithBaseURL, as the Robolectric
        // shadow recorded it. It must hold both the creative's text and the MRAID script.
        String shown = shadowOf(ad).getLastLoadDataWithBaseURL().data;
        assertTrue(shown.contains("La boutique du club"));
        assertTrue(shown.contains("window.mraid"));

        SFYJavascriptInterface bridge = (SFYJavascriptInterface) shadowOf(ad).getJavascriptInterface("SFYView");
        // the creative asks its placement, on a phone in Turkish too
        Locale language = Locale.getDefault();
        // Turkish case rules turn "I" into a dotless "ı" when lower-casing, so a placement name
        // lower-cased with the default locale would not equal "inline". The finally block puts the
        // previous locale back for the tests that follow.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("inline", bridge.getPlacementType());
        } finally {
            Locale.setDefault(language);
        }

        // its resize properties, without the optional close position and off-screen flag
        bridge.setResizeProperties("{\"width\":300,\"height\":100,\"offsetX\":0,\"offsetY\":0}");
        // The properties are read only once the controller holds them, not straight after the
        // call.
        StandIn.await(() -> adview.getMraidController().getResizeProperties() != null);
        // The 300 given as the width comes back under the key "dip_width".
        assertEquals(300, adview.getMraidController().getResizeProperties().getInt("dip_width"));

        // the creative's mraid.close(), through the SDK's bridge
        bridge.close();
        // The close shows up as the status text "closing".
        StandIn.await(() -> status.getText().toString().equals("closing"));
    }

    @Test
    public void anAdThatCannotBeFetchedIsToldAsFailed() throws Exception {
        // Traffic goes to a proxy at the port that freePort gives, so the ad request fails, as the
        // later wait for a "failed" status checks. The finally's StandIn.start() sets things back
        // up for the other tests.
        StandIn.proxyTo(StandIn.freePort());
        try {
            StandIn.onWifi();
            final AdExampleActivity example = Robolectric.buildActivity(AdExampleActivity.class).setup().visible().get();
            final TextView status = (TextView) example.findViewById(R.id.ad_status);
            StandIn.await(() -> status.getText().toString().startsWith("failed"));
            // a listener hears of it on the main thread, where it may change its views
            final List<Boolean> onTheMainThread = new ArrayList<>();
            SFYAdContainer adview = (SFYAdContainer) example.findViewById(R.id.adview);
            // A dynamic proxy stands in for the listener. For the failure callback only, it
            // records whether it ran on the main looper.
            adview.setAdListener((SFYAdViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {SFYAdViewListener.class}, (listener, method, args) -> {
                        if (method.getName().equals("onSFYAdFailedToReceiveAd")) {
                            onTheMainThread.add(Looper.myLooper() == Looper.getMainLooper());
                        }
                        // A proxy that returns null for a method with a primitive boolean result
                        // throws NullPointerException, so those methods get FALSE instead.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    }));
            // This asks for an ad again, so the failure reaches the listener just set.
            adview.update();
            StandIn.await(() -> !onTheMainThread.isEmpty());
            // Exactly one failure was heard, and it was heard on the main thread.
            assertEquals(Collections.singletonList(true), onTheMainThread);
        } finally {
            StandIn.start();
        }
    }
}
