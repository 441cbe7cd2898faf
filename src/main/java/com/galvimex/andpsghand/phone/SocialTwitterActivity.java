/*
 * Hosts a pager of Twitter fragments and keeps them refreshed on a timer whose interval depends on
 * whether a Twitter account is signed in. Sign-in state is first set in onCreateOptionsMenu from
 * the stored credentials, may be confirmed through a VERIFY_TWITTER_CREDS request, and is then
 * updated by the request callbacks, the connection activity result and account removal. refresh
 * broadcasts a refresh action and reschedules reloadRunnable, which calls refresh again. This
 * reload loop runs on mHandler until onPause removes it, and onResume restarts it at once. Account
 * changes and removals are also announced by broadcasts.
 */
package com.galvimex.andpsghand.phone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.adapter.TwitterFragmentAdapter;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.helpers.ComposeTweetDialog;
import com.galvimex.twitternetcolib.TwitterConnexionActivity;
import com.galvimex.twitternetcolib.TwitterConnexionInterface;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.bo.TwitterUser;
import com.galvimex.twitternetcolib.db.TwitterCacheHelper;
import com.galvimex.twitternetcolib.fragments.TwitterMultiAccountFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class SocialTwitterActivity extends NetcoDataActivityWithDrawer implements TwitterConnexionInterface {
    private static final String TAG = SocialTwitterActivity.class.getSimpleName();

    public static final String GA_PAGENAME = "Twitter";

    private static final String MULTI_ACCOUNT = "MULTI_ACCOUNT";

    /**
     * Reload intervals in milliseconds: 120000 is two minutes when signed out, 60000 is one minute
     * when signed in.
     */
    private static final long RELOAD_FREQUENCY_NOT_CONNECTED = 120000;
    private static final long RELOAD_FREQUENCY_CONNECTED = 60000;

    public static final int REQUEST_CODE_TWEET_DETAILS = 43;
    public static final int REQUEST_CODE_TWITTER = 42;

    private static final String SEND_TWEET = "SendTweet";
    private static final String AROBASE = "@";

    /**
     * Set by onPause so that onResume knows the reload loop was stopped and must be restarted.
     */
    private boolean mIsPaused;
    /**
     * Picks the reload interval used by onCreateOptionsMenu and refresh.
     */
    private boolean mIsConnected = false;

    protected ViewPager mPager;
    private Handler mHandler;

    /**
     * Each run calls refresh, which posts this runnable again, forming the repeating reload loop.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPager = (ViewPager) findViewById(R.id.twitterViewPager);
        // The adapter receives the hashtag string resource, and the circle indicator bound below
        // draws one dot per pager page.
        mPager.setAdapter(new TwitterFragmentAdapter(getSupportFragmentManager(), this, getString(R.string.twitter_hashtag)));
        // Bind the indicator to the pager


        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
    }


    protected void inflateTwitterMenu(MenuInflater inflater, final Menu menu) {
        inflater.inflate(R.menu.connect_twitter, menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.twitter_menu, menu);
        // With stored credentials, a cached screen name is enough to count as signed in; without
        // one, a credential check is requested and its callback settles the outcome.
        if (TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(this))) {
            mIsConnected = true;
            final String screenName = TwitterUtils.getScreenName(this);
            if (!TextUtils.isEmpty(screenName)) {
                onTwitterAuthSuccess(screenName);
            } else {
                loadRequest(DataService.WORKER_TYPE.VERIFY_TWITTER_CREDS, null);
            }
        }

        // The first reload is posted here, so the loop begins once the options menu is built;
        // stored credentials have already set mIsConnected above, which gives the one-minute
        // delay.
        if (mIsConnected)
            mHandler.postDelayed(reloadRunnable, RELOAD_FREQUENCY_CONNECTED);
        else
            mHandler.postDelayed(reloadRunnable, RELOAD_FREQUENCY_NOT_CONNECTED);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting with no delay refreshes at once after a pause, and refresh then reschedules the
        // regular interval.
        if (mIsPaused) {
            mHandler.post(reloadRunnable);
            mIsPaused = false;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_twitter_phone;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
        // Removing the pending runnable stops the reload loop while the activity is not in the
        // foreground.
        mHandler.removeCallbacks(reloadRunnable);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        final int id = item.getItemId();

        if (id == R.id.menu_refresh) {
            refresh();
        } else if (id == R.id.menu_post_tweet) {
            // Signed-in users get the tweet composer prefilled with the #HomeClub tag; everyone
            // else is sent to the connection screen first.
            if (TwitterUtils.isAuthenticated(PreferenceManager.getDefaultSharedPreferences(this)))
                ComposeTweetDialog.newInstance("#HomeClub ").show(getSupportFragmentManager(), ComposeTweetDialog.TAG);
            else
                launchConnection();
        } else if (id == R.id.menu_connect_tweet) {
            launchConnection();
        } else if (id == R.id.menu_username) {
            // Shows the managed accounts
            final TwitterMultiAccountFragment fragment = TwitterMultiAccountFragment.newInstance();
            fragment.show(getSupportFragmentManager(), MULTI_ACCOUNT);
        } else
            result = super.onOptionsItemSelected(item);

        // Items not handled above fall through to the drawer base class, and its answer is what
        // gets returned.
        return result;
    }

    private void launchConnection() {
        startAuthentication();
    }


    public void refresh() {
        // The refresh action goes out as a broadcast, and every pending reload is dropped before
        // one new reload is posted, so after each refresh exactly one reload is waiting.
        final Intent refresh = new Intent("com.galvimex.andcanal.RefreshClicked");
        sendBroadcast(refresh);
        mHandler.removeCallbacks(reloadRunnable);
        if (mIsConnected)
            mHandler.postDelayed(reloadRunnable, RELOAD_FREQUENCY_CONNECTED);
        else
            mHandler.postDelayed(reloadRunnable, RELOAD_FREQUENCY_NOT_CONNECTED);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_TWEET_DETAILS:
            case REQUEST_CODE_TWITTER:
                // Only RESULT_CONNECTED counts as an account change. Other results from these
                // requests are ignored.
                if (resultCode == TwitterConnexionActivity.RESULT_CONNECTED)
                    accountChanged();
                break;
        }
    }

    @Override
    public void accountChanged() {
        // Scrolls the pager to the index given by its child view count, broadcasts the connection,
        // then checks the credentials again so that onRequestFinishedSuccess caches the account
        // and sets mIsConnected.
        mPager.setCurrentItem(mPager.getChildCount(), true);
        final Intent accountchanged = new Intent("com.galvimex.andcanal.TwitterUserConnected");
        sendBroadcast(accountchanged);
        loadRequest(DataService.WORKER_TYPE.VERIFY_TWITTER_CREDS, null);
    }

    @Override
    public void accountsRemoved() {
        final Intent accountsremoved = new Intent("com.galvimex.andcanal.TwitterUserDisconnected");
        sendBroadcast(accountsremoved);
        // Clearing the flag makes the next reschedule use the two-minute interval; the reload
        // already pending keeps its old delay.
        mIsConnected = false;
    }

    @Override
    public void startAuthentication() {
        Intent twitterAuth = new Intent(this, TwitterConnexionActivity.class);
        // The result comes back through onActivityResult under REQUEST_CODE_TWITTER.
        startActivityForResult(twitterAuth, REQUEST_CODE_TWITTER);
    }

    private void onTwitterAuthSuccess(final String screenName) {
        mIsConnected = true;
    }

    /**
     * Every failed or empty credential check ends here: a long toast, and the signed-out interval
     * for later reloads.
     */
    private void onTwitterAuthFailed() {
        Toast.makeText(this, R.string.sorry_twitter_authentication_failed,
                Toast.LENGTH_LONG).show();
        mIsConnected = false;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            case VERIFY_TWITTER_CREDS:
                final TwitterUser account = payload.getParcelable("result");
                // A missing "result" counts as failed authentication. A found account is cached,
                // and reloads take the connected interval.
                if (account != null) {
                    TwitterCacheHelper.saveTwitterUser(SocialTwitterActivity.this, account);
                    mIsConnected = true;
                } else
                    onTwitterAuthFailed();
                break;

        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        // A failed credential request is handled as a failed authentication; errors for other
        // worker types are ignored.
        switch (workerType) {
            case VERIFY_TWITTER_CREDS:
                onTwitterAuthFailed();
                break;

        }
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_social_twitter;
    }
}
