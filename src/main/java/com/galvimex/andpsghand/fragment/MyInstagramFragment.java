/*
 * Shows the signed-in user's Instagram posts in a paged list with like and unlike actions, and
 * shows a login screen when signed out. A ViewSwitcher shows login child 0 or list child 1.
 * Connect, disconnect and refresh broadcasts switch between them and start loads. loadMoreItems
 * builds each feed request: since_id from the first post for a refresh, or max_id from the last
 * post for an older page. onRequestFinishedSuccess then merges the result into the adapter. The
 * scroll listener, the receivers and the callbacks share mIsLoading, mIsRefreshing and
 * mIsComplete, so scrolling and refresh skip requests while one runs and paging stops at the end.
 */
package com.galvimex.andpsghand.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.galvimex.andpsghand.InstagramRequestPermissionActivity;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.ListViewLoader;
import com.galvimex.andpsghand.abstracts.NetcoDataFragment;
import com.galvimex.andpsghand.abstracts.OnLikeClickedListener;
import com.galvimex.andpsghand.adapter.BaseInstagramListAdapter;
import com.galvimex.andpsghand.bo.InstagramFeed;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.data.InstagramConnexionInterface;
import com.galvimex.andpsghand.helpers.InstagramFragmentHelper;
import com.galvimex.andpsghand.helpers.InstagramPrefsHelper;
import com.galvimex.andpsghand.helpers.InstagramRequestManagerHelper;
import com.galvimex.andpsghand.utils.InstagramUtils;

import java.util.ArrayList;

public class MyInstagramFragment extends NetcoDataFragment implements AdapterView.OnItemClickListener, ListViewLoader,
        View.OnClickListener, OnLikeClickedListener {

    public static final String TAG = MyInstagramFragment.class.getSimpleName();

    /**
     * Page size sent as "limit" with every feed request built by loadMoreItems.
     */
    public static final int LIMIT = 10;

    public static final String INSTAGRAM_ACCOUNT_ID = "INSTAGRAM_ACCOUNT_ID";

    private static final String INSTAGRAM_UPDATES = "INSTAGRAM_UPDATES";

    protected ListView mListView;

    protected Button mLoginButton;

    protected ProgressBar mProgress;

    private View mFooterView;

    /**
     * Changed only through setLoading. The scroll listener and the refresh receiver read it to
     * skip new requests, and loadMoreItems reads it to pick which item supplies max_id.
     */
    protected boolean mIsLoading;

    /**
     * Whether the request in flight asks for the posts newer than the first one shown.
     */
    private boolean mIsRefreshing;

    /**
     * Whether a page (not a refresh) came empty: my feed has no older posts to ask.
     */
    private boolean mIsComplete;

    /**
     * Tracks whether onRefreshClicked is registered, so onStop and the disconnect receiver
     * unregister it only when it is. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean registeredReceiver = false;

    /**
     * Set once both sign-in receivers are registered in onCreate, and cleared when onDestroy
     * unregisters them.
     */
    private boolean registeredInstagramConnectedReceiver;

    /**
     * Gates the refresh receiver and the refresh registration in onStart. A feed response carrying
     * code 215 clears it.
     */
    private boolean mIsLogged;

    private ViewSwitcher mViewSwitch;

    /**
     * The post a like or unlike was sent for; the like callbacks update its flag and count in
     * place. A later tap replaces it before the earlier answer arrives.
     */
    private InstagramFeed mCurrentlyModifiedFeed;

    private BaseInstagramListAdapter mAdapter;

    /**
     * Dialog shown while a like or unlike runs; both the success and error callbacks dismiss it.
     */
    private ProgressDialog mLikeLoader;

	/**
	 * When signed in and idle, loadMoreItems(0) asks for posts newer than the first one shown, or
	 * for the first page if the list is empty.
	 */
	private BroadcastReceiver onRefreshClicked = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mIsLogged && !mIsLoading) {
                setLoading(true);
                loadMoreItems(0);
            }
		}
	};

	/**
	 * Registers the refresh receiver here because onStart only does so when mIsLogged was already
	 * true.
	 */
	private BroadcastReceiver instagramUserConnected = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mIsLogged = true;
            getActivity().registerReceiver(onRefreshClicked, new IntentFilter("com.galvimex.andpsghand.RefreshClicked"));
            registeredReceiver = true;
            mViewSwitch.setDisplayedChild(1);
            // the signed-in user's feed is then loaded, and paged again to its end
            mIsComplete = false;
            loadMoreItems(0);
        }
	};

	/**
	 * Stops listening for refresh and shows the login child; posts already in the adapter stay
	 * there.
	 */
	private BroadcastReceiver instagramUserDisconnected = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mIsLogged = false;
			if (registeredReceiver) {
				getActivity().unregisterReceiver(onRefreshClicked);
                registeredReceiver = false;
            }
            mViewSwitch.setDisplayedChild(0);
		}
	};

    /**
     * Extra keys for the permission intent built in askPermissionBeforeRequest.
     */
    public static final String PERMISSION_EXTRA = "PermissionExtra";

    public static final String SHOW_DIALOG_EXTRA = "ShowDialogExtra";

    public static final String WORKERTYPE_EXTRA = "WorkerTypeExtra";

    public static final String WORKERPARAMS_EXTRA = "WorkerParamsExtra";

    /**
     * Request code passed to startActivityForResult by askPermissionBeforeRequest.
     */
    private static final int REQUEST_PERMISSION = 42;

    /**
     * Adds the stored OAuth token to the caller's bundle and sends the request. With no token
     * nothing is sent and the loading state is unchanged. The bundle must not be null.
     */
    @Override
    public void loadItems(DataService.WORKER_TYPE type, Bundle bundle) {
    	String token = InstagramPrefsHelper.getOauthToken(getActivity());
    	if (token != null) {
    		bundle.putString("token", token);
    		loadRequest(type, bundle);
    		setLoading(true);
    	}
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    	// Loading is cleared for every worker type, including likes, before the per-type handling.
    	setLoading(false);

    	switch (workerType) {

            case LIKE_INSTAGRAM_FEED: {
                if (mLikeLoader.isShowing()) {
                    mLikeLoader.dismiss();
                }
                // user_has_liked takes the returned flag and the count goes up by one.
                // notifyAdapter then redraws the row.
                boolean result = payload.getBoolean("result");
                mCurrentlyModifiedFeed.user_has_liked = result;
                mCurrentlyModifiedFeed.likesCount = mCurrentlyModifiedFeed.likesCount + 1;
                notifyAdapter();
            } break;
            case UNLIKE_INSTAGRAM_FEED: {
                if (mLikeLoader.isShowing()) {
                    mLikeLoader.dismiss();
                }
                boolean result = payload.getBoolean("result");
                // A true result clears user_has_liked and a false one sets it; the count drops by
                // one.
                mCurrentlyModifiedFeed.user_has_liked = result ? false : true;
                mCurrentlyModifiedFeed.likesCount = mCurrentlyModifiedFeed.likesCount - 1;
                notifyAdapter();
            } break;
    		case GET_INSTAGRAM_SELF_PICTURES_LIST:
    			// A payload with code 215 is handled as signed out. Its items are still added, the
    			// login child is shown with a click handler that starts authentication, and
    			// mIsLogged is cleared.
    			boolean isCodeFilled = payload.containsKey("code");
    			if (isCodeFilled && payload.getInt("code") == 215) {
    				ArrayList<InstagramFeed> items = payload.getParcelableArrayList("result");
    				addListItems(items);
    				// getView is null once the view is destroyed, so the switcher and button are
    				// touched only while the view exists.
    				if (getView() != null) {
    					((ViewSwitcher) findViewById(R.id.viewSwitcher)).setDisplayedChild(0);
                        View loginButton = findViewById(R.id.instagram_login);
                        loginButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                InstagramConnexionInterface activity = (InstagramConnexionInterface) getActivity();
                                activity.startAuthentication();
                            }
                        });
    				}
    				mIsLogged = false;
    				setLoading(false);
    			} else {
    				mIsLogged = true;
    				ArrayList<InstagramFeed> items = payload.getParcelableArrayList("result");
    				if (mIsRefreshing && items != null) {
    					// a refresh's posts are newer than the first one shown, so they go on top
    					mAdapter.addAllFirst(items);
    				} else {
    					// A refresh that returns null items falls to this branch, so it also ends
    					// paging.
    					mIsComplete = items == null || items.isEmpty();
    					addListItems(items);
    				}
                    // Hides the footer loader that the scroll listener showed.
                    mFooterView.setVisibility(View.GONE);
                    setLoading(false);
    			}
    			break;
			default:
				break;
    	}
    }

	@Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

        if (mLikeLoader.isShowing()) {
            mLikeLoader.dismiss();
        }
        if (workerType == DataService.WORKER_TYPE.LIKE_INSTAGRAM_FEED) {
            Toast.makeText(getActivity(), R.string.connexion_error, Toast.LENGTH_SHORT).show();
        }
        // Loading and the like loader are cleared for any failed worker; only a failed like shows a toast.
        setLoading(false);
    }

    /**
     * Shows the loader, remembers the post, then sends UNLIKE if the post is already liked or LIKE
     * if not. With a null or empty token it opens the permission activity instead, asking for the
     * likes permission and passing the same worker and bundle.
     */
    @Override
    public void onLikeClicked(InstagramFeed feed) {
        mLikeLoader.show();
        InstagramFeed myFeed = feed;
        mCurrentlyModifiedFeed = myFeed;
        ArrayList<Integer> permissions = new ArrayList<Integer>();
        permissions.add(PERMISSION.likes.ordinal());

        String token = InstagramPrefsHelper.getOauthToken(getActivity());

        if (myFeed.user_has_liked) {
            if (token != null && !token.isEmpty()) {
                loadRequest(DataService.WORKER_TYPE.UNLIKE_INSTAGRAM_FEED, InstagramRequestManagerHelper.getLikeFeedBundle(myFeed.id, InstagramPrefsHelper.getOauthToken(getActivity())));
            } else {
                askPermissionBeforeRequest(permissions, DataService.WORKER_TYPE.UNLIKE_INSTAGRAM_FEED, InstagramRequestManagerHelper.getLikeFeedBundle(myFeed.id, InstagramPrefsHelper.getOauthToken(getActivity())));
            }
        } else {
            if (token != null && !token.isEmpty()) {
                loadRequest(DataService.WORKER_TYPE.LIKE_INSTAGRAM_FEED, InstagramRequestManagerHelper.getLikeFeedBundle(myFeed.id, InstagramPrefsHelper.getOauthToken(getActivity())));
            } else {
                askPermissionBeforeRequest(permissions, DataService.WORKER_TYPE.LIKE_INSTAGRAM_FEED, InstagramRequestManagerHelper.getLikeFeedBundle(myFeed.id, InstagramPrefsHelper.getOauthToken(getActivity())));
            }
        }
    }

    /**
     * Starts InstagramRequestPermissionActivity for a result. The intent carries the permission
     * ordinals, the worker type as its ordinal, the worker bundle, and false for the dialog extra.
     */
    protected void askPermissionBeforeRequest(ArrayList<Integer> permissions_list, DataService.WORKER_TYPE worker_type, Bundle params) {
        Intent request_permission_intent = new Intent(getActivity(),
                InstagramRequestPermissionActivity.class);
        request_permission_intent.putIntegerArrayListExtra(PERMISSION_EXTRA, permissions_list);
        request_permission_intent.putExtra(SHOW_DIALOG_EXTRA, false);
        request_permission_intent.putExtra(WORKERTYPE_EXTRA, worker_type.ordinal());
        request_permission_intent.putExtra(WORKERPARAMS_EXTRA, params);
        startActivityForResult(request_permission_intent, REQUEST_PERMISSION);
    }

    /**
     * Only ordinals are put in the intent, so reordering these constants changes the values sent.
     */
    public enum PERMISSION {
        likes, comments, relationships
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState (Bundle outState){
        super.onSaveInstanceState(outState);
    }

    /**
     * The sign-in receivers live from onCreate to onDestroy, so sign-in changes reach the fragment
     * even while it is stopped. The like dialog is built once here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLikeLoader = new ProgressDialog(getActivity());
        mLikeLoader.setMessage(getActivity().getString(R.string.loader_message));
        getActivity().registerReceiver(instagramUserConnected, new IntentFilter("com.galvimex.andpsghand.InstagramUserConnected"));
		getActivity().registerReceiver(instagramUserDisconnected, new IntentFilter("com.galvimex.andpsghand.InstagramUserDisconnected"));
		registeredInstagramConnectedReceiver = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getView(inflater, container) is an overridable hook for the layout; every id looked up
        // below must exist in it.
        View view = getView(inflater, container);
        mListView = (ListView) view.findViewById(R.id.list);
        // The adapter must exist before setAdapter, which attaches it and the footer to the list.
        mAdapter = new BaseInstagramListAdapter(getActivity(), this);
        setAdapter();
        mProgress = (ProgressBar) view.findViewById(R.id.loader_progress);
        mLoginButton = (Button) view.findViewById(R.id.instagram_login);
        mLoginButton.setOnClickListener(this);
        View v = view.findViewById(R.id.connect_text);
        v.setOnClickListener(this);
        View image = view.findViewById(R.id.image);
        image.setOnClickListener(this);
        return view;
    }

    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_instagram_perso, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // Delegates handling of the tapped position to InstagramFragmentHelper.
        InstagramFragmentHelper.onItemClick(pos, mListView, getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewSwitch = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
        // If already authenticated, the list child is shown and the first page is requested;
        // otherwise the layout's default child stays.
        boolean isAuthenticated = InstagramUtils.isAuthenticated(getActivity());
        if (isAuthenticated) {
            mViewSwitch.setDisplayedChild(1);
        	mIsLogged = true;
        	loadMoreItems(0);
        }
    }

    /**
     * Refresh broadcasts are received only while the fragment is started and signed in; onStop
     * unregisters the receiver.
     */
    public void onStart() {
        super.onStart();
        if (mIsLogged) {
        	getActivity().registerReceiver(onRefreshClicked, new IntentFilter("com.galvimex.andpsghand.RefreshClicked"));
			registeredReceiver = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
	public void onStop() {
		super.onStop();
		if (registeredReceiver) {
			getActivity().unregisterReceiver(onRefreshClicked);
			registeredReceiver = false;
		}
	}

    /**
     * The progress bar is null before onCreateView, hence the checks. mIsLoading mirrors the state
     * and guards paging.
     */
    protected void setLoading(boolean isLoading) {
        if (isLoading) {
            if (mProgress != null) {
                mProgress.setVisibility(View.VISIBLE);
            }
        } else {
            if (mProgress != null) {
                mProgress.setVisibility(View.INVISIBLE);
            }
        }
    	mIsLoading = isLoading;
    }

    @Override
    public void onClick(View v) {
        // The login button, the connect text and the image all start authentication through the
        // host activity, which must implement InstagramConnexionInterface.
        if (v.getId() == R.id.instagram_login || v.getId() == R.id.connect_text || v.getId() == R.id.image) {
    		InstagramConnexionInterface activity = (InstagramConnexionInterface) getActivity();
    		activity.startAuthentication();
    	}
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Unregisters only if onCreate registered them.
    	if (registeredInstagramConnectedReceiver) {
    		getActivity().unregisterReceiver(instagramUserConnected);
    		getActivity().unregisterReceiver(instagramUserDisconnected);
    		registeredInstagramConnectedReceiver = false;
    	}
    }

    /**
     * i is a list position. 0 asks for posts newer than the first item (since_id). Any other value
     * asks for posts older than the item at count-1, or at count-2 while loading (max_id).
     * Example: 10 items, idle, i=9 gives index 9 and the tenth post's id. An empty adapter sends
     * neither key, which asks for the first page.
     */
    public void loadMoreItems(int i) {
        Bundle b = new Bundle();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            if (i != 0) {
                int index = mIsLoading ? mAdapter.getCount() - 2 : mAdapter.getCount() - 1;
                // Index 0 is excluded, so with one item (or two while loading) no max_id is sent.
                if (index > 0) {
                    // get the last element
                    InstagramFeed e = mAdapter.getItem(index);
                    if (e != null) {
                        // page older items from its id
                        b.putString("max_id", e.id);
                    }
                }
            } else {
                InstagramFeed e = mAdapter.getItem(0);
                if (e != null) {
                    b.putString("since_id", e.id);
                }
            }
        }
        b.putInt("limit", LIMIT);
        String token = InstagramPrefsHelper.getOauthToken(getActivity());
        // Without a stored token nothing is sent, and mIsRefreshing keeps its previous value.
        if (token != null) {
	        b.putString("token", token);
	        // Tells the success handler to put the results on top instead of appending them.
	        mIsRefreshing = b.containsKey("since_id");
	        loadRequest(DataService.WORKER_TYPE.GET_INSTAGRAM_SELF_PICTURES_LIST, b);
    		setLoading(true);
        }
    }

    public void addListItems(ArrayList<InstagramFeed> list){
    	// The last visible position is captured before adding and restored after, so appended
    	// pages do not jump the scroll. The list, hidden until then, shows.
    	int lastIndex = mListView.getLastVisiblePosition();
        mListView.setVisibility(View.VISIBLE);
        mAdapter.addItems(list);
        notifyAdapter();
        mListView.setSelection(lastIndex);
    }

    /**
     * Attaches the adapter, item clicks and the paging scroll listener, then adds the footer
     * loader. The list stays hidden until addListItems shows it.
     */
    public void setAdapter(){
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. With 10 posts it is 11, and showing rows 6
                // to 10 gives 6+5=11, so loadMoreItems(10) asks for posts older than the tenth.
                final int lastItem = firstVisibleItem + visibleItemCount;
                // The mIsLoading guard keeps repeated scroll events at the bottom from firing a
                // request each frame, and a complete feed asks no more. The last visible position
                // is passed on, so it pages with "max_id" unless it is 0.
                if (totalItemCount > 0 && (lastItem == totalItemCount) && !mIsLoading && !mIsComplete) {
                    mFooterView.setVisibility(View.VISIBLE);
                    loadMoreItems(mListView.getLastVisiblePosition());
                }
            }
        });
        // Inflated without a parent. The scroll listener shows this footer and a feed response
        // hides it.
        mFooterView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_loader_inverse, null, false);
        mListView.addFooterView(mFooterView);
        mListView.setVisibility(View.GONE);
    }

    public void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
    }
}
