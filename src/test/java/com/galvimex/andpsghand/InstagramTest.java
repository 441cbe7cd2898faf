/*
 * Drives the Instagram screen under Robolectric: the club's feed page, the sign-in web page and
 * its callback, the user's own feed, likes and their failures, paging to the end of a feed, and
 * the bar's refresh. setUp builds a fresh visible InstagramActivity for each test. page() finds a
 * pager fragment once its view exists, and posts() takes the feed items out of a list's adapter.
 * signIn() runs the authorize flow through the web page's client and hands the result back to the
 * activity, and several tests start from it. Like counts are checked both on screen and by
 * fetching the feed URL again with the same token.
 */
package com.galvimex.andpsghand;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andpsghand.adapter.BaseInstagramListAdapter;
import com.galvimex.andpsghand.bo.InstagramFeed;
import com.galvimex.andpsghand.bo.InstagramUser;
import com.galvimex.andpsghand.fragment.InstagramFragment;
import com.galvimex.andpsghand.fragment.MyInstagramFragment;
import com.galvimex.andpsghand.helpers.InstagramCacheHelper;
import com.galvimex.andpsghand.helpers.InstagramPrefsHelper;
import com.galvimex.andpsghand.phone.InstagramActivity;
import com.galvimex.andpsghand.testing.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Instagram in the app: the club's feed, signing in, the user's own feed and likes.
 */
@RunWith(RobolectricTestRunner.class)
public class InstagramTest {

    /**
     * The activity under test, rebuilt before every test by setUp.
     */
    private InstagramActivity instagram;

    @Before
    public void setUp() {
        StandIn.start();
        // visible() attaches the window so that views can report themselves as shown; signIn()
        // waits on feed.isShown() and needs this.
        instagram = Robolectric.buildActivity(InstagramActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InstagramActivity.class)).setup().visible().get();
    }

    /**
     * Returns the first fragment of the given type whose view has been created, or null; callers
     * wait for a non-null result because the pager's pages may not exist yet.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : instagram.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Keeps only the InstagramFeed items, so header and footer rows in the wrapped adapter are not
     * counted as posts.
     */
    private static List<InstagramFeed> posts(ListView list) {
        List<InstagramFeed> posts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof InstagramFeed) {
                posts.add((InstagramFeed) item);
            }
        }
        return posts;
    }

    @Test
    public void theClubsFeedShowsAndALikeWhileSignedOutAsksToSignIn() {
        // The club's feed page may not exist right after setup, so the test waits for it before
        // looking up its list.
        StandIn.await(() -> page(InstagramFragment.class) != null);
        final ListView club = (ListView) page(InstagramFragment.class).getView().findViewById(R.id.list);
        // At least four posts is taken as the sign that the first page has loaded.
        StandIn.await(() -> posts(club).size() >= 4);
        assertEquals("Échauffement avant le match #clubhand", posts(club).get(0).caption);
        // The row at adapter position 1 shows its single comment in the singular form.
        TextView oneComment = (TextView) club.getAdapter().getView(1, null, club).findViewById(R.id.comments);
        assertEquals("1 commentaire", oneComment.getText().toString());
        // The list is the same size as a set made from it, so no two posts in it are equal.
        assertEquals(posts(club).size(), new java.util.HashSet<>(posts(club)).size());
        // a pull shows the first page again, without the posts twice
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) page(InstagramFragment.class).getView().findViewById(R.id.refresh_layout);
        // Triggers the swipe refresh the way a user's pull would.
        StandIn.pullToRefresh(refresh);
        // Waits until the spinner stops and the first page is back.
        StandIn.await(() -> !refresh.isRefreshing() && posts(club).size() >= 4);
        // Counting distinct ids catches a refresh that added the first page again instead of
        // replacing it.
        assertEquals(posts(club).size(), posts(club).stream().map(post -> post.id).distinct().count());

        // Liking while signed out starts the permission activity instead of sending a like.
        page(InstagramFragment.class).onLikeClicked(posts(club).get(0));
        Intent signIn = shadowOf(instagram).getNextStartedActivity();
        assertEquals(InstagramRequestPermissionActivity.class.getName(), signIn.getComponent().getClassName());
    }

    @Test
    public void signingInStoresTheUserAndShowsMyFeedWhereLikesChangeTheCounts() throws Exception {
        // a code that the authorize page did not issue gets no token
        final InstagramConnexionActivity forged = Robolectric.buildActivity(InstagramConnexionActivity.class).setup().get();
        WebView forgedPage = (WebView) forged.findViewById(R.id.webview);
        // The redirect URL carrying code c-0 is handed to the page's client as if the browser had
        // been sent there; the activity then finishes without storing a token.
        shadowOf(forgedPage).getWebViewClient().shouldOverrideUrlLoading(forgedPage, forged.getString(R.string.instagram_redirect_url) + "?code=c-0");
        StandIn.await(forged::isFinishing);
        assertTrue(android.text.TextUtils.isEmpty(InstagramPrefsHelper.getOauthToken(forged)));
        // a page without a host, as a blank page, is no callback and loads as it is
        assertFalse(shadowOf(forgedPage).getWebViewClient().shouldOverrideUrlLoading(forgedPage, "about:blank"));
        // A real sign-in through the authorize page follows; see signIn().
        final MyInstagramFragment mine = signIn();
        final String token = InstagramPrefsHelper.getOauthToken(instagram);
        // The stored token has the "it-" prefix that the test expects of a token that was actually
        // issued.
        assertTrue(token.startsWith("it-"));
        List<InstagramUser> users = InstagramCacheHelper.getInstagramUsers(instagram);
        // The signed-in user is cached with id 2002.
        assertEquals(2002, users.get(0).id);
        // The pager has moved to page 1, which holds the user's own feed.
        assertEquals(1, ((ViewPager) instagram.findViewById(R.id.pager)).getCurrentItem());
        final ListView feed = (ListView) mine.getView().findViewById(R.id.list);
        assertEquals("En route pour la salle", posts(feed).get(0).caption);

        final InstagramFeed post = posts(feed).get(1);
        final int before = post.likesCount;
        // A like toggles: the first click likes the post and raises its count by one, and the
        // second click unlikes it and brings the count back.
        mine.onLikeClicked(post);
        StandIn.await(() -> post.user_has_liked);
        assertEquals(before + 1, post.likesCount);
        // The row is rebuilt from the adapter to check that its text shows the new count; for
        // example, a post at 12 likes before the click shows "13 j'aime".
        TextView likes = (TextView) feed.getAdapter().getView(1, null, feed).findViewById(R.id.likes);
        assertEquals((before + 1) + " j'aime", likes.getText().toString());
        // The server's count agrees with the screen, read back from the feed endpoint with the
        // same token.
        assertEquals(before + 1, likesOnTheServer(token, post.id));

        mine.onLikeClicked(post);
        StandIn.await(() -> !post.user_has_liked);
        assertEquals(before, post.likesCount);
        assertEquals(before, likesOnTheServer(token, post.id));

        // the bar's refresh reloads both feeds: mine asks what is new, the club's starts over
        final ListView club = (ListView) page(InstagramFragment.class).getView().findViewById(R.id.list);
        // My feed's spinner, which is visible while its refresh is running.
        final View loading = mine.getView().findViewById(R.id.loader_progress);
        // The size before the removal below; after the refresh the list must be back to exactly
        // this size.
        final int shown = posts(feed).size();
        // as if the newest post came out after my feed was shown: the refresh brings it on top
        final InstagramFeed newest = posts(feed).get(0);
        ((BaseInstagramListAdapter) ((HeaderViewListAdapter) feed.getAdapter()).getWrappedAdapter()).getDataSet().remove(0);
        // A menu item with the refresh id, passed in as if it had been tapped on the bar.
        instagram.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        // Runs the work already posted, so the loading state can be seen before any answer
        // arrives.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The club's list is emptied when its refresh starts over from the first page.
        assertEquals(0, posts(club).size());
        StandIn.await(() -> loading.getVisibility() != View.VISIBLE && posts(club).size() >= 4);
        assertEquals(shown, posts(feed).size());
        // The removed post is back on top and the size is the same as before, so nothing was added
        // twice.
        assertEquals(newest.id, posts(feed).get(0).id);
        assertEquals(posts(club).size(), posts(club).stream().map(p -> p.id).distinct().count());
    }

    /** Signs in as the user who accepts on the authorize page; my feed shows its posts. */
    private MyInstagramFragment signIn() throws Exception {
        // Building the sign-in activity loads the authorize URL into its web view, and the next
        // lines read that URL back.
        final InstagramConnexionActivity signIn = Robolectric.buildActivity(InstagramConnexionActivity.class).setup().get();
        WebView page = (WebView) signIn.findViewById(R.id.webview);
        // The authorize URL is fetched directly without following redirects, so its Location
        // header holds the callback URL with the issued code.
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        // true means the client took over the callback instead of letting the page load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, authorize.getHeaderField("Location")));
        StandIn.await(signIn::isFinishing);
        assertEquals(InstagramConnexionActivity.RESULT_CONNECTED, shadowOf(signIn).getResultCode());
        // The result is passed to the Instagram activity by hand, as the framework would do when
        // the sign-in activity returns.
        instagram.onActivityResult(InstagramActivity.REQUEST_CODE_INSTAGRAM, shadowOf(signIn).getResultCode(), null);
        StandIn.await(() -> page(MyInstagramFragment.class) != null);
        final ListView feed = (ListView) page(MyInstagramFragment.class).getView().findViewById(R.id.list);
        // Waits for the user's posts and for the list to be shown; being shown needs the
        // activity's visible window.
        StandIn.await(() -> posts(feed).size() >= 4 && feed.isShown());
        return page(MyInstagramFragment.class);
    }

    @Test
    public void myFeedScrolledToItsEndAsksNoMoreUntilANewSignIn() throws Exception {
        final ListView feed = (ListView) signIn().getView().findViewById(R.id.list);
        // The last adapter row is the footer, and the wrapping adapter returns the footer view
        // itself, so this one view can be watched across rounds.
        final View footer = feed.getAdapter().getView(feed.getAdapter().getCount() - 1, null, feed);
        // at the last post the page after it is asked; it is empty, so the footer's spinner goes
        // and the layouts that follow ask nothing more; after a new sign-in, the same again
        for (int round = 0; round < 2; round++) {
            if (round == 1) {
                // Round 1 signs in again first, and reaching the end of the feed must then ask for
                // the next page again.
                signIn();
            }
            // The selection is set again on every poll, since the list may lay out again between
            // checks, until the footer's spinner shows.
            StandIn.await(() -> {
                feed.setSelection(feed.getCount() - 1);
                return footer.getVisibility() == View.VISIBLE;
            });
            // The spinner goes once the empty page has come back.
            StandIn.await(() -> footer.getVisibility() != View.VISIBLE);
            // One more second on the clock lets any later layouts run; the footer staying gone
            // shows that no new request started.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(View.GONE, footer.getVisibility());
        }
    }

    @Test
    public void aLikeThatFailsClosesItsLoaderAndSaysSo() throws Exception {
        final ListView feed = (ListView) signIn().getView().findViewById(R.id.list);
        final ListView club = (ListView) page(InstagramFragment.class).getView().findViewById(R.id.list);
        StandIn.await(() -> posts(club).size() >= 4);
        // Requests are sent to a port from StandIn.freePort(), so every like fails to connect.
        StandIn.proxyTo(StandIn.freePort());
        try {
            // on my feed, then on the club's, with no network
            likeFails(() -> page(MyInstagramFragment.class).onLikeClicked(posts(feed).get(1)));
            likeFails(() -> page(InstagramFragment.class).onLikeClicked(posts(club).get(1)));
        } finally {
            // StandIn.start() runs again whether or not the assertions passed, putting back the
            // usual routing.
            StandIn.start();
        }
    }

    /** The like's loader shows, goes when the like fails, and the app says why. */
    private void likeFails(Runnable like) {
        // Clears earlier toasts so that the latest toast is this like's.
        ShadowToast.reset();
        like.run();
        // The newest dialog is the like's loader.
        final Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        StandIn.await(() -> !loader.isShowing());
        // The toast shows the app's connection-error string.
        assertEquals(instagram.getString(R.string.connexion_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedSignInKeepsMyFeedsSignInButton() {
        final InstagramConnexionActivity signIn = Robolectric.buildActivity(InstagramConnexionActivity.class).setup().get();
        WebView page = (WebView) signIn.findViewById(R.id.webview);
        // the user refuses on the authorize page, which sends the browser to the callback with an error
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                signIn.getString(R.string.instagram_redirect_url) + "?error=access_denied&error_reason=user_denied");
        StandIn.await(signIn::isFinishing);
        // The error callback ends the activity with RESULT_NOT_CONNECTED instead of
        // RESULT_CONNECTED.
        assertEquals(InstagramConnexionActivity.RESULT_NOT_CONNECTED, shadowOf(signIn).getResultCode());
        instagram.onActivityResult(InstagramActivity.REQUEST_CODE_INSTAGRAM, shadowOf(signIn).getResultCode(), null);
        StandIn.await(() -> page(MyInstagramFragment.class) != null);
        // Runs pending work so the fragment settles on its signed-out view before it is read.
        ShadowLooper.idleMainLooper();
        ViewSwitcher mine = (ViewSwitcher) page(MyInstagramFragment.class).getView().findViewById(R.id.viewSwitcher);
        // the child with the sign-in button
        assertEquals(0, mine.getDisplayedChild());
    }

    private static int likesOnTheServer(String token, String id) throws Exception {
        // The same feed endpoint with the test's token; count=20 asks for up to twenty posts, and
        // the post is looked up among them by id.
        URL url = new URL("https://api.instagram.com/v1/users/self/feed?count=20&access_token=" + token);
        try (InputStream in = url.openStream(); Scanner body = new Scanner(in, "UTF-8")) {
            // With the \A delimiter, next() returns the whole body as one token.
            JSONObject answer = new JSONObject(body.useDelimiter("\\A").next());
            for (int i = 0; i < answer.getJSONArray("data").length(); i++) {
                JSONObject post = answer.getJSONArray("data").getJSONObject(i);
                if (post.getString("id").equals(id)) {
                    return post.getJSONObject("likes").getInt("count");
                }
            }
        }
        // Reached only when no post in the answer has the given id.
        throw new AssertionError("no post " + id);
    }
}
