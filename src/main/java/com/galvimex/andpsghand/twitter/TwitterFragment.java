/*
 * Shows one Twitter timeline in a TwitterListView and handles the follow, relationship, star,
 * unstar and retweet requests made from it. The title, account name and follow-button flag come
 * from layout attributes in onInflate or from fragment arguments in onCreate. The list calls
 * loadItems, which adds the account name to the request bundle and sends it through loadRequest.
 * Results come back through onRequestFinishedSuccess or onRequestFinishedError, switched on
 * WORKER_TYPE: timeline workers feed the list and end the loading state, and the other workers
 * update the follow button, the loading dialog or the update in mClickedTwitterUpdate. Loaded
 * updates are carried across view re-creation in mUpdates and across instance re-creation in the
 * saved-state bundle.
 */
package com.galvimex.andpsghand.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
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

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.helpers.ComposeTweetDialog;
import com.galvimex.andpsghand.phone.SocialTwitterActivity;
import com.galvimex.twitternetcolib.OnTopReachedListener;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.TwitterUtils;
import com.galvimex.twitternetcolib.abstracts.ListViewLoader;
import com.galvimex.twitternetcolib.abstracts.TwitterAdapterInterface;
import com.galvimex.twitternetcolib.abstracts.TwitterDataFragment;
import com.galvimex.twitternetcolib.bo.TwitterRelationship;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.helper.TwitterFragmentHelper;
import com.galvimex.twitternetcolib.data.TwitterService.WORKER_TYPE;
import com.galvimex.twitternetcolib.listview.TwitterListView;

import java.util.ArrayList;

/**
 * The fragment is its own item-click, top-reached, loader, click and adapter-button callback, so
 * every list and button event comes back to methods of this class.
 */
public class TwitterFragment extends TwitterDataFragment
		implements OnTopReachedListener, AdapterView.OnItemClickListener, ListViewLoader, View.OnClickListener, TwitterAdapterInterface {

	private static final String TAG = TwitterFragment.class.getSimpleName();

	protected TwitterListView mListView;
	protected String mTitle;
	protected String mTwitterName;
	protected TextView mTitleView;

	/**
	 * Keeps the adapter's data from onDestroyView until the next onCreateView, so a re-created
	 * view shows the same updates without starting empty.
	 */
	protected ArrayList<TwitterUpdate> mUpdates;
	protected ImageView mNewItemsNotif;
	/**
	 * Set when a load adds items while the user is scrolled away from the top; setLoading(false)
	 * then shows the marker, and onTopReached clears it.
	 */
	protected boolean mHasNewItems;

	protected ProgressBar mProgress;

	protected boolean mIsLoading;

	private ProgressDialog mDialog;

	protected boolean mSingleTweet;

	private SwipeRefreshLayout mRefreshLayout;

	/**
	 * Argument keys read in onCreate; TWITTER_UPDATES is only used as the saved-state key.
	 */
	public static final String TWITTER_NAME = "TWITTER_NAME";
	public static final String TWITTER_TITLE = "TWITTER_TITLE";
	private static final String TWITTER_UPDATES = "TWITTER_UPDATES";
	/**
	 * Set only from the layout attribute in onInflate; when true, onViewCreated asks for the
	 * relationship and may reveal the follow button.
	 */
	private boolean mAddFollowButton;
	private Button mFollowButton;
	private TwitterUpdate mClickedTwitterUpdate; //the update last acted on, updated when its request finishes

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		// Attributes are read by index in styleable order: title, account name, then the follow
		// flag, which defaults to false. Recycling in finally returns the TypedArray even when a
		// read throws.
		TypedArray a = activity.obtainStyledAttributes(attrs, R.styleable.TwitterFragment);
		try {
			mTitle = a.getString(0);
			mTwitterName = a.getString(1);
			mAddFollowButton = a.getBoolean(2, false);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		} finally {
			a.recycle();
		}
	}

	/**
	 * Does nothing before onCreateView has set mListView.
	 */
	public void refresh() {
		if (mListView != null) {
			mListView.reload();
		}
	}

	/**
	 * The screen's refresh (its bar's and the periodic one) reloads this page while it is resumed.
	 */
	private BroadcastReceiver onRefreshClicked = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mListView != null && mListView.getAdapter() != null) {
			// The fragment can outlive its view, so the adapter data is copied out here for
			// onCreateView to reuse.
			mUpdates = ((TwitterListAdapter) mListView.getAdapter()).getData();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mListView != null && mListView.getAdapter() != null) {
			// Saves the same list for instance re-creation; onCreateView prefers it over mUpdates.
			outState.putParcelableArrayList(TWITTER_UPDATES,
					((TwitterListAdapter) mListView.getAdapter()).getData());
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When arguments are given they set the title and name, and a missing key leaves that
        // field null.
        if (getArguments() != null) {
        	mTitle = getArguments().getString(TWITTER_TITLE);
        	mTwitterName = getArguments().getString(TWITTER_NAME);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// getView is the overridable layout hook, so ids looked up below may be absent in other
		// layouts; the title, marker and progress views are null-checked where they are used.
		View view = getView(inflater, container);

		mListView = (TwitterListView) view.findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		mTitleView = (TextView) view.findViewById(R.id.title);
		mNewItemsNotif = (ImageView) view.findViewById(R.id.is_new);
		if (mTitleView != null) {
			mTitleView.setText(mTitle);
			mTitleView.setOnClickListener(this);
		}
		
		mListView.setOnTopReachedListener(this);

		TwitterListAdapter adapter = createListAdapter();
		// Restore order: saved state first, otherwise mUpdates, otherwise an empty adapter that
		// the list fills through loadItems.
		if (savedInstanceState != null) {
			ArrayList<TwitterUpdate> updates = savedInstanceState
					.getParcelableArrayList(TWITTER_UPDATES);
			if (updates != null) {
				adapter.addAll(updates);
			}
		} else if (mUpdates != null) {
			adapter.addAll(mUpdates);
		}
		mListView.initListView(adapter, this, this);
		mProgress = (ProgressBar) view.findViewById(R.id.loader_progress);


		mRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
		((SocialTwitterActivity)getActivity()).initSwipeRefreshLayout(mRefreshLayout, new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mListView.reload();
			}
		});

		return view;
	}

	/**
	 * Overridable factory; list_item_loader is the layout the base adapter uses for its loader
	 * row.
	 */
	protected TwitterListAdapter createListAdapter() {
		return new TwitterListAdapter(getActivity(), R.layout.list_item_loader, this);
	}

	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_twitter, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TwitterListAdapter adapter = (TwitterListAdapter) mListView.getAdapter();
		TwitterUpdate update = adapter.getItem(position);
		String url = TwitterFragmentHelper.getUpdateUrl(update);

		// An update with no URL is ignored instead of starting an empty ACTION_VIEW intent.
		if (!url.isEmpty()) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void loadItems(WORKER_TYPE type, Bundle params) {
		// Every timeline request carries the account name under "twitterName"; the progress bar is
		// shown until a result or an error arrives.
		params.putString("twitterName", mTwitterName);
		loadRequest(type, params);
		setLoading(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestFinishedSuccess(WORKER_TYPE worker, Bundle bd) {
	    // The swipe spinner is stopped for every worker, including follow and star results.
	    mRefreshLayout.setRefreshing(false);
		switch (worker) {
		case GET_TWEETS:
		case GET_TWEETS_FOR_HASHTAG:
		case GET_TWEETS_LIST:
		case GET_MY_TWEETS:
		    // A bundle with code 215 still hands its result to the list and ends loading, but
		    // never raises the new-items flag.
		    if (bd.containsKey("code") && bd.getInt("code") == 215) {
		        mListView.onRequestFinished(bd
		                .<TwitterUpdate>getParcelableArrayList("result"));
		        setLoading(false);
		    } else {
    			boolean hasNewItems = mListView.onRequestFinished(bd
    					.<TwitterUpdate>getParcelableArrayList("result"));
    			// The flag is raised only if the list reports new items and the user is scrolled
    			// down, for example with position 5 first visible; at position 0 the new rows are
    			// already in view, so no marker is needed.
    			if (hasNewItems && mListView.getFirstVisiblePosition() != 0) {
    				mHasNewItems = true;
    			}
    			setLoading(false);
		    }
			break;
		case TWITTER_FOLLOW:
			try {
				// Any exception from dismissing the dialog is logged so that hiding the button and
				// the toast still happen.
				mDialog.dismiss();
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			
			if (mFollowButton != null) {
				mFollowButton.setVisibility(View.GONE);
			}
			
			// The toast text is the localized string followed directly by the account name.
			Toast.makeText(getActivity(), getString(R.string.twitter_now_following) + mTwitterName, Toast.LENGTH_LONG).show();
			break;
		case GET_TWITTER_RELATION:
			ArrayList<TwitterRelationship> relationships = bd.<TwitterRelationship>getParcelableArrayList("result");
			// Only the first relationship is checked, and the button appears only if the account
			// is not followed and the layout flag asked for it.
			if (relationships != null && relationships.size() != 0) {
				TwitterRelationship trel = relationships.get(0);
				if (!trel.isFollowing() && mAddFollowButton) {
					addFollowButton();
				}
			}
			break;
		case STAR_TWEET:
			if (bd.getBoolean("result")) {
				// Marks the update last acted on and redraws the list so the row shows the new
				// star state.
				mClickedTwitterUpdate.favorited = true;
				((TwitterListAdapter) mListView.getAdapter()).notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), R.string.connexion_error, Toast.LENGTH_LONG).show();
			}
			break;
		case UNSTAR_TWEET:
			if (bd.getBoolean("result")) {
				mClickedTwitterUpdate.favorited = false;
				((TwitterListAdapter) mListView.getAdapter()).notifyDataSetChanged();
			} else {
				Toast.makeText(getActivity(), R.string.connexion_error, Toast.LENGTH_LONG).show();
			}
			break;
		case RETWEET_TWEET:
			// The dialog is dismissed and the TweetAdded broadcast is sent with the clicked update
			// whether or not the retweet result was true; only the retweeted flag depends on it.
			if (bd.getBoolean("result")) {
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
		default:
			break;
		}
	}

	protected void addFollowButton() {
		// If the current layout has no btnFollow, nothing is shown and mFollowButton stays null.
		mFollowButton = (Button)findViewById(R.id.btnFollow);
		if (mFollowButton != null) {
			mFollowButton.setVisibility(View.VISIBLE);
			mFollowButton.setOnClickListener(this);
		}
	}

	@Override
	public void onRequestFinishedError(WORKER_TYPE worker, Bundle bd) {
        // Every error stops the swipe spinner and dismisses any open loading dialog before the
        // switch.
        mRefreshLayout.setRefreshing(false);
		if (mDialog != null) {
			mDialog.dismiss();
		}
		switch (worker) {
		case TWITTER_FOLLOW:
			if (getActivity() != null) {
				Toast.makeText(getActivity(), R.string.connexion_error, Toast.LENGTH_LONG).show();
			}
			break;
		case GET_TWITTER_RELATION:
			// Don't handle
			break;
		case STAR_TWEET:
		case UNSTAR_TWEET:
		case RETWEET_TWEET:
			// A failed star or retweet leaves the list's load alone.
			break;
		// Timeline workers land here: passing null ends the list's pending load, and
		// setLoading(false) hides the progress bar.
		default:
			mListView.onRequestFinished(null);
			setLoading(false);
			break;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The relationship is only requested when a follow button may be shown.
		if (mAddFollowButton) {
			loadRequest(WORKER_TYPE.GET_TWITTER_RELATION,
					TwitterRequestManagerHelper.getTwitterRelationshipBundle(mTwitterName));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refresh broadcasts are received only while resumed; each register here is matched by the
		// unregister in onPause, since unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		getActivity().registerReceiver(onRefreshClicked, new IntentFilter("com.galvimex.andcanal.RefreshClicked"));
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(onRefreshClicked);
	}

	/**
	 * Starting a load hides the new-items marker; ending one shows it only if mHasNewItems was set
	 * by the last result, e.g. after scrolling down and receiving new tweets.
	 */
	protected void setLoading(boolean isLoading) {
		if (isLoading) {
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

		mIsLoading = isLoading;
	}

	@Override
	public void onClick(View v) {
		// The loading dialog opened for a follow request is closed by the TWITTER_FOLLOW success
		// branch or by the error handler; tapping the title scrolls the list back to the first
		// item.
		if (v.getId() == R.id.btnFollow) {
			loadRequest(WORKER_TYPE.TWITTER_FOLLOW, TwitterRequestManagerHelper.followUserBundle(mTwitterName));
			mDialog = TwitterUtils.showLoadingDialog(getActivity());
		} else if (v.getId() == R.id.title) {
			mListView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onTopReached() {
		if (mNewItemsNotif != null) {
			mNewItemsNotif.setVisibility(View.INVISIBLE);
		}
		mHasNewItems = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReplyClicked(TwitterUpdate twitterUpdate) {
		// Replying requires authentication. The compose dialog is prefilled with the author's
		// handle, "@" plus the screen name.
		if (TwitterUtils.isAuthenticated(getActivity())) {
			ComposeTweetDialog.newInstance("@" + twitterUpdate.user.screen_name)
					.show(getActivity().getSupportFragmentManager(), ComposeTweetDialog.TAG);
		} else {
			TwitterFragmentHelper.showAuthenticationDialog(getActivity());
		}
	}

	@Override
	public void onRetweetClicked(final TwitterUpdate twitterUpdate) {
		// Stored before the confirmation dialog so the RETWEET_TWEET result can update and
		// broadcast this update.
		mClickedTwitterUpdate = twitterUpdate;
		TwitterFragmentHelper.onRetweetClicked(twitterUpdate, getActivity(), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadRequest(WORKER_TYPE.RETWEET_TWEET, TwitterRequestManagerHelper.retweetBundle(twitterUpdate.id));
				mDialog = TwitterUtils.showLoadingDialog(getActivity());
			}

		});
	}

	@Override
	public void onFavoriteClicked(final TwitterUpdate twitterUpdate) {
		mClickedTwitterUpdate = twitterUpdate;
		// Starring goes through the helper's confirmation dialog, while unstarring is sent at
		// once; both use starBundle, and only the worker type differs.
		if (!twitterUpdate.favorited) {
			TwitterFragmentHelper.onFavoriteButtonClicked(twitterUpdate, getActivity(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					loadRequest(WORKER_TYPE.STAR_TWEET, TwitterRequestManagerHelper.starBundle(twitterUpdate.id));
				}
			});
		} else {
			loadRequest(WORKER_TYPE.UNSTAR_TWEET, TwitterRequestManagerHelper.starBundle(twitterUpdate.id));
		}
	}

	@Override
	public void onMoreClicked(TwitterUpdate twitterUpdate) {
		// Stored so that a later result handled by this fragment refers to the same update.
		mClickedTwitterUpdate = twitterUpdate;
        TwitterFragmentHelper.onMoreClicked(twitterUpdate, getActivity());
	}
}
