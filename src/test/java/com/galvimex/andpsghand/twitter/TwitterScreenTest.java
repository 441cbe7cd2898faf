/*
 * Robolectric tests of the Twitter activity, run against the StandIn server. setUp starts the
 * server, which also points the JVM's proxy at it, and builds the activity. Each test moves the
 * view pager to a page, waits with StandIn.await for its list to fill, then checks what the
 * adapter holds. page and list find a page's fragment by its class once it has a view, and texts
 * reads the text of every TwitterUpdate row, skipping any other rows. The sign-in test runs as one
 * chain: sign in, my timeline, post, refresh the hashtag page, favourite, retweet and reply, each
 * step waiting on the result of the one before.
 */
package com.galvimex.andpsghand.twitter;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.helpers.ComposeTweetDialog;
import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.phone.SocialTwitterActivity;
import com.galvimex.andpsghand.testing.StandIn;
import com.galvimex.facebooklib.abstracts.ListAdapterWithLoader;
import com.galvimex.twitternetcolib.TwitterConnexionActivity;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Twitter screen: its three pages from the stand-in, signing in, and what a signed-in user posts.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitterScreenTest {

    private SocialTwitterActivity twitter;
    private ViewPager pager;

    @Before
    public void setUp() {
        // The server process is launched only once per JVM, but every call points the proxy
        // properties back at it. This undoes a test that redirected them.
        StandIn.start();
        twitter = Robolectric.buildActivity(SocialTwitterActivity.class, IntentActionHelper
                .getSocialTwitterActionIntent(RuntimeEnvironment.getApplication())).setup().visible().get();
        pager = (ViewPager) twitter.findViewById(R.id.twitterViewPager);
    }

    /**
     * Index i holds the class of the fragment the pager shows at position i; page relies on each
     * class appearing at only one position.
     */
    private static final Class<?>[] PAGES = {TwitterFragment.class, TwitterHashTagFragment.class, MyTwitterFragment.class};

    private Fragment page(int page) {
        for (Fragment fragment : twitter.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is still null has not been created on screen yet, so it is
            // skipped. null comes back until the pager has built the page.
            if (fragment.getClass() == PAGES[page] && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private ListView list(int page) {
        // Setting the current item lets the pager create that page's fragment; await then runs the
        // looper until page finds it with a view.
        pager.setCurrentItem(page);
        StandIn.await(() -> page(page) != null);
        return (ListView) page(page).getView().findViewById(R.id.list);
    }

    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        // The count includes rows that are not tweets, so texts(list).size() can be smaller than
        // getCount().
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TwitterUpdate) {
                texts.add(((TwitterUpdate) item).text);
            }
        }
        return texts;
    }

    @Test
    public void theClubsTimelineAndTheHashtagShowTheirTweetsAndMyTimelineAsksToSignIn() {
        final ListView club = list(0);
        // The wait fails with "timed out" after ten seconds if the count never reaches 8.
        StandIn.await(() -> texts(club).size() == 8);
        assertEquals("Victoire 32-28 face à Nantes ! #HomeClub", texts(club).get(0));
        // a tweet shows its author's name, and "@" and the screen name as the handle
        View tweet = club.getAdapter().getView(0, null, club);
        assertEquals("Club Handball", ((TextView) tweet.findViewById(R.id.name)).getText().toString());
        assertEquals("@clubhandball", ((TextView) tweet.findViewById(R.id.account_name)).getText().toString());
        final ListView hashtag = list(1);
        StandIn.await(() -> texts(hashtag).size() == 3);
        for (String text : texts(hashtag)) {
            assertTrue(text.contains("#HomeClub"));
        }
        list(2);
        // My timeline's root view is a ViewSwitcher; child 0 is the one shown while nobody is
        // signed in.
        ViewSwitcher mine = (ViewSwitcher) page(2).getView();
        assertEquals(0, mine.getDisplayedChild());
    }

    @Test
    public void theClubsPageOpenedWithNoNetworkFillsOnTheBarsRefreshAndPagesAgain() throws Exception {
        // A free port that nothing listens on makes every request fail, as with no network.
        StandIn.proxyTo(StandIn.freePort());
        final ListView club;
        try {
            club = list(0);
            // Once the request has failed, the adapter holds a single row of the no-results type.
            StandIn.await(() -> club.getAdapter().getCount() == 1 && club.getAdapter().getItemViewType(0) == ListAdapterWithLoader.NO_RESULTS_TYPE);
        } finally {
            // This runs in finally so that later steps still reach the server even when the wait
            // above times out.
            StandIn.start();
        }
        twitter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        // the tweets come and the no-results row goes; at the last tweet the older page is asked (it is empty, which ends the paging)
        StandIn.await(() -> texts(club).size() == 8);
        StandIn.await(() -> {
            // Selecting row 7, the last of the eight tweets, asks for the older page. A count of 8
            // means that page added nothing and no loader row is left.
            club.setSelection(7);
            return club.getAdapter().getCount() == 8;
        });
    }

    @Test
    public void aRefreshWhileTheFirstPageLoadsShowsEachTweetOnce() {
        final ListView club = list(0);
        // Idling first lets the page's own requests start, so asked counts them. An unchanged
        // count after the refresh means the refresh started no service.
        ShadowLooper.idleMainLooper();
        int asked = shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size();
        // the first pages are asked, not yet answered: the bar's refresh asks nothing more
        twitter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        ShadowLooper.idleMainLooper();
        assertEquals(asked, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
        StandIn.await(() -> {
            // Each round selects the last tweet, which asks for the next page. The loop ends once
            // at least eight tweets show and every row is a tweet.
            club.setSelection(texts(club).size() - 1);
            return texts(club).size() >= 8 && club.getAdapter().getCount() == texts(club).size();
        });
        // Distinct count and total count are both 8, so the overlapping loads added no tweet
        // twice.
        assertEquals(8, texts(club).stream().distinct().count());
        assertEquals(8, texts(club).size());
    }

    @Test
    public void postingWhileSignedOutOpensTheSignIn() {
        twitter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post_tweet));
        // While signed out, the post action starts the sign-in activity rather than a compose
        // dialog.
        Intent signIn = shadowOf(twitter).getNextStartedActivity();
        assertEquals(TwitterConnexionActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void signingInShowsMyTimelineWhereATweetARetweetAndAFavouriteShow() throws Exception {
        final TwitterConnexionActivity signIn = Robolectric.buildActivity(TwitterConnexionActivity.class).setup().get();
        final WebView page = (WebView) signIn.findViewById(R.id.webview);
        // The sign-in activity loads its authorize URL into the WebView; the wait ends once the
        // shadow has recorded it.
        StandIn.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        // the user accepts on the authorize page, which sends the browser to the callback
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        // With redirects not followed, the Location header comes from the redirect itself; reading
        // the header sends the request.
        authorize.setInstanceFollowRedirects(false);
        String callback = authorize.getHeaderField("Location");
        assertTrue(callback.startsWith(TwitterUtils.getOauthCallbackUrl(signIn)));
        // Handing the callback to the WebView client as a navigation is what completes sign-in;
        // true means the client took the URL.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
        StandIn.await(signIn::isFinishing);
        assertEquals(TwitterConnexionActivity.RESULT_CONNECTED, shadowOf(signIn).getResultCode());
        assertTrue(TwitterUtils.isAuthenticated(signIn));

        // The sign-in result is passed to this activity by hand, with the request code it uses for
        // sign-in.
        twitter.onActivityResult(SocialTwitterActivity.REQUEST_CODE_TWITTER, TwitterConnexionActivity.RESULT_CONNECTED, null);
        StandIn.await(() -> !TwitterCacheHelper.getTwitterAccounts(twitter).isEmpty());
        assertEquals("supporter", TwitterCacheHelper.getTwitterAccounts(twitter).get(0).getString("screen_name"));
        final ListView mine = list(2);
        StandIn.await(() -> texts(mine).size() == 8);

        twitter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post_tweet));
        StandIn.await(() -> twitter.getSupportFragmentManager().findFragmentByTag(ComposeTweetDialog.TAG) != null);
        Dialog compose = ((DialogFragment) twitter.getSupportFragmentManager().findFragmentByTag(ComposeTweetDialog.TAG)).getDialog();
        // after the prefilled hashtag, which the hashtag's page then finds; the answer, which
        // holds the tweet, holds the word "errors" too, and is no error
        EditText edit = (EditText) compose.findViewById(R.id.tweet_text);
        // The full text is kept in sent so that later waits can match it exactly on both my
        // timeline and the hashtag page.
        final String sent = edit.getText() + "Allez le club ! 0 errors en défense";
        edit.setText(sent);
        compose.findViewById(R.id.send_btn).performClick();
        StandIn.await(() -> texts(mine).contains(sent));
        // the bar's refresh reloads the hashtag's page too (as the club's, through the same fragment)
        final ListView hashtag = list(1);
        twitter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        StandIn.await(() -> texts(hashtag).contains(sent));
        // Goes back to my timeline, because page(2) below needs that page to have a view.
        list(2);
        // an empty tweet is refused, and the app says so
        twitter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_post_tweet));
        StandIn.await(() -> twitter.getSupportFragmentManager().findFragmentByTag(ComposeTweetDialog.TAG) != null);
        compose = ((DialogFragment) twitter.getSupportFragmentManager().findFragmentByTag(ComposeTweetDialog.TAG)).getDialog();
        ((EditText) compose.findViewById(R.id.tweet_text)).setText("");
        compose.findViewById(R.id.send_btn).performClick();
        // ShadowToast keeps the latest toast's text, which the wait compares with the app's
        // refusal message.
        StandIn.await(() -> twitter.getString(R.string.toast_tweet_non_poste).equals(ShadowToast.getTextOfLatestToast()));

        final MyTwitterFragment timeline = (MyTwitterFragment) page(2);
        // indexOf on texts matches the adapter position only while every row before this tweet is
        // a tweet, because texts skips other rows.
        final TwitterUpdate victory = (TwitterUpdate) mine.getAdapter().getItem(texts(mine).indexOf("Victoire 32-28 face à Nantes ! #HomeClub"));
        timeline.onFavoriteClicked(victory);
        StandIn.await(() -> twitter.getSupportFragmentManager().getFragments().size() > 0);
        clickPositive();
        // The wait reads the flag on the item taken from the adapter, so it ends only if the app
        // updates that very object.
        StandIn.await(() -> victory.favorited);
        timeline.onRetweetClicked(victory);
        clickPositive();
        StandIn.await(() -> victory.retweeted);
        // the retweet is on the server: a refresh brings it on top
        StandIn.pullToRefresh((android.support.v4.widget.SwipeRefreshLayout) page(2).getView().findViewById(R.id.refresh_layout));
        StandIn.await(() -> texts(mine).get(0).equals("RT @clubhandball: Victoire 32-28 face à Nantes ! #HomeClub"));
        timeline.onReplyClicked(victory);
        StandIn.await(() -> twitter.getSupportFragmentManager().findFragmentByTag(ComposeTweetDialog.TAG) != null);
        Dialog reply = ((DialogFragment) twitter.getSupportFragmentManager().findFragmentByTag(ComposeTweetDialog.TAG)).getDialog();
        // A reply is prefilled with "@", the author's screen name and a space.
        assertEquals("@clubhandball ", ((EditText) reply.findViewById(R.id.tweet_text)).getText().toString());
        // The OAuth token saved at sign-in is still stored after all of these actions.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(twitter).getString("oauth_token", "").isEmpty());
    }

    /** Accepts the confirmation dialog shown last. */
    private static void clickPositive() {
        android.app.AlertDialog platform = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The platform AlertDialog is tried first. If none was shown, the latest dialog is cast to
        // the support library's AlertDialog, and any other dialog type fails that cast.
        if (platform != null) {
            platform.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            return;
        }
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
