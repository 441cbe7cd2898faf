/*
 * Shows a paged Instagram feed in a ListView and lets the user like or unlike its entries. Feed
 * pages are requested with GET_INSTAGRAM_FEEDS through loadRequest. onRequestFinishedSuccess
 * stores the returned next_url in the fragment arguments and appends the items, and the scroll
 * listener reads that url to fetch the next page once the last row is visible. mIsLoading, set
 * through setLoading, stops scroll paging and the refresh broadcast from starting another feed
 * request while one is pending. A like tap remembers the feed in currentlyModifiedFeed, then
 * either sends the request with the stored OAuth token or starts a permission activity, whose
 * result carries the worker type and params back to onActivityResult to be replayed.
 */
package com.galvimex.andpsghand.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvimex.andpsghand.InstagramRequestPermissionActivity;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataFragment;
import com.galvimex.andpsghand.abstracts.OnLikeClickedListener;
import com.galvimex.andpsghand.adapter.BaseInstagramListAdapter;
import com.galvimex.andpsghand.bo.InstagramFeed;
import com.galvimex.andpsghand.bo.InstagramFeeds;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.helpers.InstagramFragmentHelper;
import com.galvimex.andpsghand.helpers.InstagramPrefsHelper;
import com.galvimex.andpsghand.helpers.InstagramRequestManagerHelper;
import com.galvimex.andpsghand.phone.InstagramActivity;

import java.util.ArrayList;
import java.util.List;

public class InstagramFragment extends NetcoDataFragment implements OnLikeClickedListener, AdapterView.OnItemClickListener {

    public static final String WORKERTYPE_EXTRA = "WorkerTypeExtra";
    public static final String INSTAGRAM_ACCOUNT_ID = "INSTAGRAM_ACCOUNT_ID";
    public static final String WORKERPARAMS_EXTRA = "WorkerParamsExtra";
    public static final String PERMISSION_EXTRA = "PermissionExtra";
    public static final String SHOW_DIALOG_EXTRA = "ShowDialogExtra";

    private final static String INSTAGRAM_UPDATES = "INSTAGRAM_UPDATES";

    public static final String TAG = InstagramFragment.class.getSimpleName();
    /**
     * Request code for the permission activity; onActivityResult only replays requests that come
     * back under this code.
     */
    private static final int REQUEST_PERMISSION = 0x2a;
    protected boolean mIsLoading;
    /**
     * When set and no saved state exists, onCreateView seeds the adapter with these items.
     */
    protected ArrayList<InstagramFeed> mUpdates;
    private BaseInstagramListAdapter mAdapter;
    protected ListView mListView;
    /**
     * Feed whose like or unlike is in flight; the success handler changes its flag and count when
     * the response arrives, so it must be set before the request is sent.
     */
    private InstagramFeed currentlyModifiedFeed;
    /**
     * Set in onResume and checked in onPause, so unregisterReceiver is only called after a
     * registration.
     */
    private boolean registeredReceiver;
    /**
     * Shown by onLikeClicked and dismissed when any request finishes, whether it succeeds or
     * fails.
     */
    private ProgressDialog likeLoader;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Loader row added as the list footer in setAdapter; it is shown while a next page loads and
     * hidden when a feed response succeeds.
     */
    private View mFooterView;
    protected ProgressBar mProgress;
    private BroadcastReceiver onRefreshClicked = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while a page is loading is ignored.
            if (!mIsLoading) {
                setLoading(true);
                // Emptied first, as a pull does, so the first page is not shown twice.
                mAdapter.replaceElements(new ArrayList<InstagramFeed>());
                notifyAdapter();
                loadItems(null);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        likeLoader = new ProgressDialog(getActivity());
        likeLoader.setMessage(getActivity().getString(R.string.loader_message));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getView(inflater, container);
        mListView = (ListView) view.findViewById(R.id.list);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 10 and visibleItemCount 5 give 15, which equals a
                // totalItemCount of 15 (the footer row included), so the end of the list is on
                // screen.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // Reaching the end of the list loads the next page. next_url is written into the
                // arguments by onRequestFinishedSuccess; without one, the feed is complete.
                String nextUrl = getArguments().getString("next_url");
                // All three must hold: the list has rows, its end is visible with no load pending,
                // and a next page exists.
                if (totalItemCount > 0 && (lastInScreen == totalItemCount && !mIsLoading) && nextUrl != null) {
                    mFooterView.setVisibility(View.VISIBLE);
                    loadItems(nextUrl);
                }
            }
        });
        mAdapter = new BaseInstagramListAdapter(getActivity(), this);
        // setAdapter also creates mFooterView, so it has to run before the scroll listener or a
        // response can touch the footer.
        setAdapter(mListView, mAdapter);
        // Saved state takes priority over mUpdates; only one of them fills the adapter.
        if (savedInstanceState != null) {
            ArrayList<InstagramFeed> updates = savedInstanceState.getParcelableArrayList(INSTAGRAM_UPDATES);
            mAdapter.addItems(updates);
        } else if (mUpdates != null) {
            mAdapter.addItems(mUpdates);
        }

        mProgress = (ProgressBar) view.findViewById(R.id.loader_progress);


        // Getting the Swipe layout.
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        ((InstagramActivity) getActivity()).initSwipeRefreshLayout(mRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before its first page is asked again, as the videos' list does.
                mAdapter.replaceElements(new ArrayList<InstagramFeed>());
                notifyAdapter();
                loadItems(null);
            }
        });

        // The spinner starts on and is switched off by the first success or error callback.
        mRefreshLayout.setRefreshing(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so refresh broadcasts reach the fragment only
        // while it is resumed.
        getActivity().registerReceiver(onRefreshClicked, new IntentFilter("com.galvimex.andpsghand.RefreshClicked"));
        registeredReceiver = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (registeredReceiver) {
            getActivity().unregisterReceiver(onRefreshClicked);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already run by now, so the adapter and footer exist when the first page
        // is requested.
        setLoading(true);
        loadItems(null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Subclasses may supply another layout; it must still contain the list, loader_progress and
     * refresh_layout ids used in onCreateView.
     */
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_instagram, container, false);
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        // Every result stops the swipe spinner and closes the like dialog, whatever the worker
        // type.
        mRefreshLayout.setRefreshing(false);
        if(likeLoader.isShowing()) likeLoader.dismiss();
        switch (workerType) {
            case GET_INSTAGRAM_FEEDS:
                InstagramFeeds feeds = payload.getParcelable("result");
                if (feeds != null) {

                    // The scroll listener reads next_url from here; a null next_url stops further
                    // paging. getArguments must return a bundle, so the fragment needs arguments
                    // set at creation.
                    getArguments().putString("next_url", feeds.next_url);

                    addListItems(feeds.data);
                    setLoading(false);
                }
                // The footer is hidden even when the payload holds no feeds.
                mFooterView.setVisibility(View.GONE);
                break;
            case LIKE_INSTAGRAM_FEED:

                boolean succeeded = payload.getBoolean("result");
                // The flag takes the reported result, so a like that reports false leaves the feed
                // not liked.
                currentlyModifiedFeed.user_has_liked = succeeded;
                currentlyModifiedFeed.likesCount++;

                notifyAdapter();
                break;
            case UNLIKE_INSTAGRAM_FEED:
                if(likeLoader.isShowing()) likeLoader.dismiss();
                boolean hasSucceeded = payload.getBoolean("result");
                // An unlike that reports success clears the flag; one that reports false leaves it
                // set.
                currentlyModifiedFeed.user_has_liked = !hasSucceeded;
                currentlyModifiedFeed.likesCount--;
                notifyAdapter();
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        mRefreshLayout.setRefreshing(false);
        if(likeLoader.isShowing()) likeLoader.dismiss();
        switch (workerType) {
            // Only like errors show a toast; feed and unlike errors just stop the loaders.
            case LIKE_INSTAGRAM_FEED:
                Toast.makeText(getActivity(), R.string.connexion_error, Toast.LENGTH_SHORT).show();
                break;
        }
        // Clearing the flag lets scroll paging and the refresh broadcast start requests again.
        setLoading(false);

    }


    /**
     * A null nextUrl requests the first page with an empty bundle; otherwise the bundle carries
     * the url of the page to fetch.
     */
    public void loadItems(String nextUrl) {
        Bundle bundle = new Bundle();
        if (nextUrl != null) {
            bundle.putString("next_url", nextUrl);
        }
        loadRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_FEEDS, bundle);
        setLoading(true);
    }


    public void addListItems(List<InstagramFeed> feeds) {
        // Keeps the reader in place: if row 14 was the last visible one, setSelection(14) after
        // the append puts that row at the top of the screen.
        int lastVis = mListView.getLastVisiblePosition();
        mAdapter.addItems(feeds);
        notifyAdapter();
        mListView.setSelection(lastVis);
    }

    public void setAdapter(ListView mListView, BaseInstagramListAdapter mAdapter) {
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(InstagramFragment.this);
        // The footer is inflated without a parent so addFooterView can attach it to the list.
        mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_loader, null, false);
        mListView.addFooterView(mFooterView);
    }


    /**
     * mProgress can be null before onCreateView assigns it or when the layout lacks
     * loader_progress. INVISIBLE keeps the bar's space in the layout.
     */
    protected void setLoading(boolean loading) {
        if (loading) {
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgress != null) {
                mProgress.setVisibility(View.INVISIBLE);
            }
        }
        mIsLoading = loading;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts list rows and is handed unchanged to the helper together with the list.
        InstagramFragmentHelper.onItemClick(position, mListView, getActivity());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLikeClicked(InstagramFeed feed) {
        // Remembered for the success handler, which updates this feed when the response arrives.
        currentlyModifiedFeed = feed;
        likeLoader.show();
        ArrayList<Integer> permissions = new ArrayList<Integer>();
        // Permissions travel as PERMISSION ordinals (likes is 0), so the enum's order is part of
        // the contract with the permission activity.
        permissions.add(PERMISSION.likes.ordinal());

        String token = InstagramPrefsHelper.getOauthToken(getActivity());

        // A liked feed is unliked and an unliked one is liked. With a stored token the request
        // goes out at once; without one it is routed through the permission activity.
        if (feed.user_has_liked) {
            if (token != null && !token.isEmpty()) {
                loadRequest(DataService.WORKER_TYPE.UNLIKE_INSTAGRAM_FEED, InstagramRequestManagerHelper.getLikeFeedBundle(feed.id, InstagramPrefsHelper.getOauthToken(getActivity())));
            } else {
                askPermissionBeforeRequest(permissions, DataService.WORKER_TYPE.UNLIKE_INSTAGRAM_FEED, InstagramRequestManagerHelper.getLikeFeedBundle(feed.id, ""));

            }
        } else {
            if (token != null && !token.isEmpty()) {
                loadRequest(DataService.WORKER_TYPE.LIKE_INSTAGRAM_FEED, InstagramRequestManagerHelper.getLikeFeedBundle(feed.id, InstagramPrefsHelper.getOauthToken(getActivity())));
            } else {

                askPermissionBeforeRequest(permissions, DataService.WORKER_TYPE.LIKE_INSTAGRAM_FEED, InstagramRequestManagerHelper.getLikeFeedBundle(feed.id, ""));
            }
        }
    }

    /**
     * Packs the permission ordinals, a false dialog flag, the worker type as an ordinal and the
     * request params; the result comes back to onActivityResult under REQUEST_PERMISSION.
     */
    protected void askPermissionBeforeRequest(ArrayList<Integer> permissions, DataService.WORKER_TYPE worker, Bundle params) {
        Intent intent = new Intent(getActivity(), InstagramRequestPermissionActivity.class);
        intent.putIntegerArrayListExtra(PERMISSION_EXTRA, permissions);
        intent.putExtra(SHOW_DIALOG_EXTRA, false);
        intent.putExtra(WORKERTYPE_EXTRA, worker.ordinal());
        intent.putExtra(WORKERPARAMS_EXTRA, params);
        startActivityForResult(intent, REQUEST_PERMISSION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_PERMISSION:
                if (data != null) {
                    // -1 is the default when no worker type came back. The ordinal maps back
                    // through values(), so LIKE_INSTAGRAM_FEED sent as its ordinal returns as the
                    // same constant. resultCode is not consulted.
                    int workerType = data.getIntExtra(WORKERTYPE_EXTRA, -1);
                    Bundle params = data.getBundleExtra(WORKERPARAMS_EXTRA);

                    if (workerType > -1) {
                        loadRequest(DataService.WORKER_TYPE.values()[workerType], params);
                    }
                }
                break;
        }
    }

    public void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Its ordinals, not its names, are what the permission activity receives.
     */
    public enum PERMISSION {
        likes,
        comments,
        relationships;
    }
}
