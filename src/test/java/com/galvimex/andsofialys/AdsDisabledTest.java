/*
 * Checks that the interstitial and banner wrappers request nothing when ads are disabled by the
 * app's setting. The interstitial finishes on create and starts the activity it was handed. The
 * phone banner fragment leaves its ad view empty and starts nothing. The tablet banner takes ad
 * callbacks after its removal without failing.
 */
package com.galvimex.andsofialys;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.galvimex.andpsghand.phone.HomeActivity;
import com.galvimex.sofialyslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With the app's setting, ads disabled: the ad wrappers ask for no ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsDisabledTest {

    @Test
    public void theInterstitialForwardsAtOnceAndTheBannerStaysEmpty() {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        // getIntent wraps the home intent, which the assertions below expect to be started next
        // once the interstitial finishes.
        InterstitielActivity interstitial = Robolectric.buildActivity(InterstitielActivity.class,
                InterstitielActivity.getIntent(RuntimeEnvironment.getApplication(), home, true)).create().get();
        assertTrue(interstitial.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(interstitial).getNextStartedActivity().getComponent().getClassName());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PubFragment banner = new PubFragment();
        // commitNow adds the fragment at once, so its view exists for the lookup that follows.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banner).commitNow();
        ViewGroup ad = (ViewGroup) banner.getView().findViewById(R.id.adview);
        assertEquals(0, ad.getChildCount());
        // The banner started no activity on its host.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void anAnswerThatComesAfterTheTabletBannerWasLeftIsIgnored() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PubTabletMediumBannerFragment banner = new PubTabletMediumBannerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banner).commitNow();
        // The fragment is removed straight after being added, so the callbacks below reach a
        // fragment that has left its host.
        host.getSupportFragmentManager().beginTransaction().remove(banner).commitNow();
        // The test passes only if neither callback throws, even though the fragment has been
        // removed and the arguments are null.
        banner.onSFYAdDidReceiveAd(null);
        banner.onSFYAdFailedToReceiveAd(null, "Error with http connection");
    }
}
