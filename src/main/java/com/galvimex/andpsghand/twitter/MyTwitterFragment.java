/*
 * Shows the signed-in user's own tweets in a list, using a view switcher to swap between a login
 * prompt and the list depending on whether stored credentials exist. Broadcasts drive its state:
 * connect and disconnect receivers live from onCreate to onDestroy and toggle the logged-in flag,
 * while the refresh, tweet-added and tweet-removed receivers are registered only while logged in,
 * with a flag tracking whether they are registered. Timeline loads go out through loadItems and
 * loadRequest, and results come back to onRequestFinishedSuccess or onRequestFinishedError keyed
 * by worker type. Star, unstar and retweet clicks remember the clicked update so the result
 * handler can change its flag and redraw the adapter. Listed tweets survive view recreation
 * through saved instance state or the mUpdates field.
 */
package com.galvimex.andpsghand.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.TwitterItemInterface;
import com.galvimex.andpsghand.helpers.ComposeTweetDialog;
import com.galvimex.andpsghand.phone.SocialTwitterActivity;
import com.galvimex.twitternetcolib.OnTopReachedListener;
import com.galvimex.twitternetcolib.TwitterConnexionInterface;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.abstracts.ListViewLoader;
import com.galvimex.twitternetcolib.abstracts.TwitterAdapterInterface;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.helper.TwitterFragmentHelper;
import com.galvimex.twitternetcolib.data.TwitterService;
import com.galvimex.twitternetcolib.listview.TwitterListView;

import java.util.ArrayList;

/**
 * Acts as its own listener for item clicks, top-reached events, row buttons and loading, so the
 * list view and adapter call back into this one object.
 */
public class MyTwitterFragment extends TwitterDataFragment implements OnTopReachedListener,
        AdapterView.OnItemClickListener, ListViewLoader, View.OnClickListener, TwitterItemInterface, TwitterAdapterInterface {
    /**
     * Argument key read in onCreate to set the title.
     */
    public static final String TWITTER_TITLE = "TWITTER_TITLE";
    private static final String TAG = MyTwitterFragment.class.getSimpleName();

    /**
     * Bundle key under which onSaveInstanceState stores the adapter's data and onCreateView reads
     * it back.
     */
    private static final String TWITTER_UPDATES = "TWITTER_UPDATES";

    private TwitterListView mListView;
    private Button mLoginButton;
    private ViewSwitcher mViewSwitch;
    private ImageView mNewItemsNotif;
    /**
     * Set from the layout attribute in onInflate, then replaced by the TWITTER_TITLE argument in
     * onCreate whenever arguments exist.
     */
    private String mTitle;

    /**
     * Mirrors the last value passed to setLoading; the refresh receiver skips reloading while it
     * is true.
     */
    private boolean mIsLoading;
    /**
     * Set only when a finished load reported new items while the list was not at its top, and
     * cleared by onTopReached; setLoading(false) reads it to decide whether to show the new-items
     * indicator.
     */
    private boolean mHasNewItems;
    private ProgressBar mProgress;

    /**
     * Snapshot of the adapter data taken in onDestroyView and re-added in onCreateView when there
     * is no saved state, so recreating the view keeps the tweets.
     */
    private ArrayList<TwitterUpdate> mUpdates;
    private boolean mIsLogged;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * The update whose star, unstar or retweet request is pending; only one is held, so a second
     * click before the first result arrives replaces it.
     */
    private TwitterUpdate mClickedTwitterUpdate;
    /**
     * Loading dialog shown while a retweet runs; dismissed when the retweet finishes or when any
     * request fails.
     */
    private ProgressDialog mDialog;
    private TextView mTitleView;
    /**
     * True from onCreate until onDestroy, guarding the unregistering of the connect and disconnect
     * receivers.
     */
    private boolean mRegisteredTwitterConnectedReceiver;

    /**
     * Reloads only when logged in and not already loading, so repeated refresh broadcasts do not
     * stack requests.
     */
    private BroadcastReceiver onRefreshClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mIsLogged && !mIsLoading) {
                setLoading(true);
                mListView.reload();
            }
        }
    };

    private BroadcastReceiver tweetAdded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The update travels as the parcelable extra "status", the same key the retweet result
            // uses when it broadcasts.
            TwitterUpdate update = intent.getParcelableExtra("status");

            // If the list or its adapter does not exist yet, the broadcast is dropped.
            if (mListView != null && mListView.getAdapter() != null) {
                ((TwitterListAdapter) mListView.getAdapter()).addFirst(update);
            }
        }
    };

    private BroadcastReceiver tweetRemoved = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TwitterUpdate update = intent.getParcelableExtra("status");

            if (mListView != null && mListView.getAdapter() != null) {
                ((TwitterListAdapter) mListView.getAdapter()).remove(update);
            }
        }
    };

    /**
     * Whether the three logged-in receivers are currently registered; checked before
     * unregistering, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mRegisteredReceiver;

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
        // Index 0 is the first attribute of the styleable; recycling in finally returns the
        // TypedArray even when reading fails.
        TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.TwitterFragment);

        try {
            mTitle = a.getString(0);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // With no list or adapter nothing is saved, and onCreateView falls back to mUpdates.
        if (mListView != null && mListView.getAdapter() != null) {
            outState.putParcelableArrayList(TWITTER_UPDATES, ((TwitterListAdapter) mListView.getAdapter()).getData());
        }
    }

    private BroadcastReceiver twitterUserConnected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registers the logged-in receivers immediately instead of waiting for onResume, then
            // shows the list child and clears both list and adapter so the next load starts fresh.
            mIsLogged = true;
            getActivity().registerReceiver(onRefreshClicked, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
            getActivity().registerReceiver(tweetAdded, new IntentFilter("com.galvimex.andcanal.TweetAdded"));
            getActivity().registerReceiver(tweetRemoved, new IntentFilter("com.galvimex.andcanal.TweetRemoved"));
            mRegisteredReceiver = true;
            mViewSwitch.setDisplayedChild(1);
            mListView.reset();
            ((TwitterListAdapter) mListView.getAdapter()).reset(true);
        }
    };

    private BroadcastReceiver twitterUserDisconnected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters only if registered, then returns to the login child and clears the list
            // so no tweets remain visible.
            mIsLogged = false;

            if (mRegisteredReceiver) {
                getActivity().unregisterReceiver(onRefreshClicked);
                getActivity().unregisterReceiver(tweetAdded);
                getActivity().unregisterReceiver(tweetRemoved);
                mRegisteredReceiver = false;
            }
            mViewSwitch.setDisplayedChild(0);
            mListView.reset();
            ((TwitterListAdapter) mListView.getAdapter()).reset(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mTitle = getArguments().getString(TWITTER_TITLE);
        }

        // These receivers stay registered for the fragment's whole life, so sign-in and sign-out
        // broadcasts are still received while the fragment is paused.
        getActivity().registerReceiver(twitterUserConnected, new IntentFilter("com.galvimex.andcanal.TwitterUserConnected"));
        getActivity().registerReceiver(twitterUserDisconnected, new IntentFilter("com.galvimex.andcanal.TwitterUserDisconnected"));
        mRegisteredTwitterConnectedReceiver = true;
    }

    /**
     * Overridable hook for the layout, so a subclass can supply another one with the same view
     * ids.
     */
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_twitter_perso, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getView(inflater, container);

        mViewSwitch = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // With stored credentials the list child is shown up front; otherwise the switcher keeps
        // the child the layout sets and mIsLogged stays false.
        if (TwitterUtils.isAuthenticated(prefs)) {
            mViewSwitch.setDisplayedChild(1);
            mIsLogged = true;
        }

        mLoginButton = (Button) view.findViewById(R.id.twitter_login);
        mLoginButton.setOnClickListener(this);
        mListView = (TwitterListView) view.findViewById(R.id.list);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mNewItemsNotif = (ImageView) view.findViewById(R.id.is_new);

        // The title, connect text and image are optional in the layout, hence the null checks; a
        // title click scrolls to the top, the other two start authentication.
        if (mTitleView != null) {
            mTitleView.setText(mTitle);
            mTitleView.setOnClickListener(this);
        }

        mListView.setOnItemClickListener(this);
        mListView.setOnTopReachedListener(this);

        View v = view.findViewById(R.id.connect_text);
        if (v != null) {
            v.setOnClickListener(this);
        }
        View image = view.findViewById(R.id.image);
        if (image != null) {
            image.setOnClickListener(this);
        }

        TwitterListAdapter adapter = getTwitterListAdapter();

        // Saved state takes priority over the mUpdates snapshot, which is used only when it holds
        // at least one tweet.
        if (savedInstanceState != null) {
            ArrayList<TwitterUpdate> updates = savedInstanceState.getParcelableArrayList(TWITTER_UPDATES);
            adapter.addAll(updates);
        } else if (mUpdates != null && mUpdates.size() != 0) {
            adapter.addAll(mUpdates);
        }

        // The adapter is filled before initListView receives it, with this fragment passed as both
        // loader and adapter callback.
        mListView.initListView(adapter, this, this);

        mProgress = (ProgressBar) view.findViewById(R.id.loader_progress);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        ((SocialTwitterActivity) getActivity()).initSwipeRefreshLayout(mRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mListView.reload();
            }
        });

        return view;
    }

    /**
     * Overridable factory; rows start from the list_item_loader layout and this fragment is passed
     * as the adapter's callback.
     */
    protected TwitterListAdapter getTwitterListAdapter() {
        return new TwitterListAdapter(getActivity(), R.layout.list_item_loader, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mListView != null && mListView.getAdapter() != null) {
            // Taken after the view is torn down so onCreateView can restore it when no instance
            // state was saved.
            mUpdates = ((TwitterListAdapter) mListView.getAdapter()).getData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TwitterUpdate update = ((TwitterListAdapter) mListView.getAdapter()).getItem(position);

        // An empty URL means the update has nothing to open, so no viewer is started.
        String url = TwitterFragmentHelper.getUpdateUrl(update);

        if (!url.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void loadItems(TwitterService.WORKER_TYPE type, Bundle bundle) {
        // The passed type is ignored and the timeline request is always queued; the loading state
        // is set after queuing.
        loadRequest(TwitterService.WORKER_TYPE.GET_MY_TWEETS, bundle);
        setLoading(true);
    }

    @Override
    public void onRequestFinishedSuccess(TwitterService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            default:
                // The default branch handles every worker type without its own case, including
                // timeline loads; for example, if new tweets arrive while the first visible row is
                // 5, the indicator flag is set, but at row 0 it stays clear because the user
                // already sees them.
                boolean hasNewItems = mListView.onRequestFinished(payload.<TwitterUpdate>getParcelableArrayList("result"));
                if (hasNewItems && mListView.getFirstVisiblePosition() != 0) {
                    mHasNewItems = true;
                }

                mRefreshLayout.setRefreshing(false);
                setLoading(false);
                break;
            case STAR_TWEET:
                // On success the favorited flag changes and the adapter redraws the row; on
                // failure a connection-error toast is shown and the flag stays as it was.
                if (payload.getBoolean("result")) {
                    mClickedTwitterUpdate.favorited = true;
                    ((TwitterListAdapter) mListView.getAdapter()).notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                break;
            case UNSTAR_TWEET:
                if (payload.getBoolean("result")) {
                    mClickedTwitterUpdate.favorited = false;
                    ((TwitterListAdapter) mListView.getAdapter()).notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), R.string.connexion_error, Toast.LENGTH_LONG).show();
                }
                break;
            case RETWEET_TWEET:
                // Sets the retweeted flag on success, dismisses the loading dialog, then
                // broadcasts the clicked update as TweetAdded, which tweetAdded inserts at the top
                // of this list.
                if (payload.getBoolean("result")) {
                    mClickedTwitterUpdate.retweeted = true;
                    ((TwitterListAdapter) mListView.getAdapter()).notifyDataSetChanged();
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                Intent intent = new Intent("com.galvimex.andcanal.TweetAdded");
                intent.putExtra("status", mClickedTwitterUpdate);
                getActivity().sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onRequestFinishedError(TwitterService.WORKER_TYPE workerType, Bundle payload) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // A failed star or retweet leaves the timeline's load alone.
        if (workerType == TwitterService.WORKER_TYPE.GET_MY_TWEETS) {
            // Reports the finished timeline load to the list with no result, then clears both the
            // progress bar and the swipe spinner.
            mListView.onRequestFinished(null);
            setLoading(false);
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The login button, connect text and image all start authentication through the activity,
        // which must implement TwitterConnexionInterface.
        if (v.getId() == R.id.twitter_login ||
                v.getId() == R.id.connect_text ||
                v.getId() == R.id.image) {
            ((TwitterConnexionInterface) getActivity()).startAuthentication();
        } else if (v.getId() == R.id.title) {
            mListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause, so these receivers only act while the fragment is
        // resumed and logged in.
        if (mIsLogged) {
            getActivity().registerReceiver(onRefreshClicked, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
            getActivity().registerReceiver(tweetAdded, new IntentFilter("com.galvimex.andcanal.TweetAdded"));
            getActivity().registerReceiver(tweetRemoved, new IntentFilter("com.galvimex.andcanal.TweetRemoved"));
            mRegisteredReceiver = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRegisteredReceiver) {
            getActivity().unregisterReceiver(onRefreshClicked);
            getActivity().unregisterReceiver(tweetAdded);
            getActivity().unregisterReceiver(tweetRemoved);
            mRegisteredReceiver = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag guard keeps the unregistering to a single time.
        if (mRegisteredTwitterConnectedReceiver) {
            getActivity().unregisterReceiver(twitterUserConnected);
            getActivity().unregisterReceiver(twitterUserDisconnected);
            mRegisteredTwitterConnectedReceiver = false;
        }
    }

    /**
     * While loading, shows the progress bar and hides the new-items indicator; afterwards it hides
     * the progress bar and shows the indicator only when mHasNewItems is set, otherwise leaving it
     * as it was.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
            if (mNewItemsNotif != null) {
                mNewItemsNotif.setVisibility(View.INVISIBLE);
            }
        } else {
            if (mProgress != null) {
                mProgress.setVisibility(View.INVISIBLE);
            }
            if (mHasNewItems) {
                if (mNewItemsNotif != null) {
                    mNewItemsNotif.setVisibility(View.VISIBLE);
                }
            }
        }

        mIsLoading = loading;
    }

    @Override
    public void onTopReached() {
        // Reaching the top means the newest items are on screen, so the indicator and its flag are
        // cleared.
        if (mNewItemsNotif != null) {
            mNewItemsNotif.setVisibility(View.INVISIBLE);
        }

        mHasNewItems = false;
    }

    @Override
    public void onUpdateClicked(TwitterUpdate twitterUpdate) {
        // Passes the adapter along so the helper can act on the list's data.
        TwitterFragmentHelper.onItemClick(twitterUpdate, getActivity(),
                (TwitterListAdapter) mListView.getAdapter());
    }

    @Override
    public void onReplyClicked(final TwitterUpdate update) {
        // The reply is prefilled with the author's handle, so screen name "abc" gives "@abc";
        // unauthenticated users get the authentication dialog instead.
        if (TwitterUtils.isAuthenticated(getActivity())) {
            ComposeTweetDialog.newInstance("@" + update.user.screen_name).show(getActivity().getSupportFragmentManager(), ComposeTweetDialog.TAG);
        } else {
            TwitterFragmentHelper.showAuthenticationDialog(getActivity());
        }
    }

    @Override
    public void onRetweetClicked(final TwitterUpdate update) {
        // The update is stored before the confirmation dialog; the request goes out only from the
        // dialog's click listener, and the loading dialog is shown after queuing.
        mClickedTwitterUpdate = update;
        TwitterFragmentHelper.onRetweetClicked(update, getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                loadRequest(TwitterService.WORKER_TYPE.RETWEET_TWEET, TwitterRequestManagerHelper.retweetBundle(update.id));
                mDialog = TwitterUtils.showLoadingDialog(getActivity());
            }
        });
    }

    @Override
    public void onFavoriteClicked(final TwitterUpdate update) {
        // Starring asks for confirmation through the helper, while unstarring sends its request at
        // once.
        mClickedTwitterUpdate = update;
        if (!update.favorited) {
            TwitterFragmentHelper.onFavoriteButtonClicked(update, getActivity(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    loadRequest(TwitterService.WORKER_TYPE.STAR_TWEET, TwitterRequestManagerHelper.starBundle(update.id));
                }
            });
        } else {
            loadRequest(TwitterService.WORKER_TYPE.UNSTAR_TWEET, TwitterRequestManagerHelper.starBundle(update.id));
        }
    }

    @Override
    public void onMoreClicked(TwitterUpdate update) {
        // Delegates the extra actions for this update entirely to the helper.
        TwitterFragmentHelper.onMoreClicked(update, getActivity());
    }
}
