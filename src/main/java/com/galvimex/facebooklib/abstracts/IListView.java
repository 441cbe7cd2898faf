package com.galvimex.facebooklib.abstracts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvimex.asyncimageview.AsyncImageView;
import com.galvimex.facebooklib.FacebookRequestManagerHelper;
import com.galvimex.facebooklib.R;
import com.galvimex.facebooklib.data.FacebookDataService;

import java.util.ArrayList;

/**
 * ListView that asks for the next page when scrolled to its end, and pauses image loading in rows
 * while flinging.
 */
public abstract class IListView extends ListView implements AbsListView.OnScrollListener {

	/** Set this to the number of items require from the Web service */
	public static final int LIMIT = 20;

	protected static final String SAVE_IS_LOADING = "saveIsLoading";
	protected static final String SAVE_IS_EXTENSIBLE = "saveIsExtensible";

	public MenuItem.OnMenuItemClickListener itemClickListener;

	protected ListViewLoader mListViewLoader;

	/** Set this to true when waiting for the Web service to load items */
	protected volatile boolean mIsLoading = false;

	/**
	 * When there is no more items to add, set this to false to stop loading
	 * more items
	 */
	protected volatile boolean mIsExtensible = true;

	/**
	 * -1 means the total is unknown; only the first result's itemsCount is ever stored.
	 */
	protected int totalItems = -1;

	/**
	 * While true, the next result is prepended as fresh data instead of appended as a further
	 * page.
	 */
	protected volatile boolean isReloading = false;

	private boolean forceAlwaysResults = false;

	public IListView(Context context) {
		super(context);
	}

	public IListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Initialization of the ListView using a custom adapter and listener
	 * 
	 * @param listAdapterWithLoader
	 *            The custom ListAdapterWithLoader to use
	 * @param onItemClickListener
	 *            The custom OnItemClickListener to use
	 * @param listViewLoader
	 *            The ListViewLoader that will retrieve items
	 */
	public void initListView(ListAdapterWithLoader listAdapterWithLoader,
			AdapterView.OnItemClickListener onItemClickListener,
			ListViewLoader listViewLoader) {
		setAdapter(listAdapterWithLoader);
		initializeListViewListeners(onItemClickListener);
		setListViewLoader(listViewLoader);
		setOnScrollListener(this);
	}

	/**
	 * Add a ListViewLoader to obtain items from the Web service
	 * 
	 * @param listViewLoader
	 *            The ListViewLoader that will retrieve items from the web
	 *            service
	 */
	public void setListViewLoader(ListViewLoader listViewLoader) {
		mListViewLoader = listViewLoader;
	}

	/**
	 * Tell if the ListView is currently getting more items from the Web server
	 * 
	 * @return Return true if the ListView is currently getting more items
	 */
	public boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * Set a ListView to be extensible, which means it will try to get more
	 * items to display them
	 * 
	 * @param isExtensible
	 *            true if you want the ListView to be extensible
	 */
	public void setExtensible(boolean isExtensible) {
		mIsExtensible = isExtensible;
	}

	/**
	 * Construct the Bundle to give to the request manager
	 * 
	 * @return A Bundle which contains the right parameters for the load request
	 */
	abstract public Bundle getRequestBundle(Bundle bundle);

	abstract protected FacebookDataService.WORKER_TYPE getWorkerType();

	/**
	 * Pages start at 1: with LIMIT 20, 0 items requests page 1 and 40 items page 3; integer
	 * division means 45 items also requests page 3.
	 */
	protected void populateList(int currentItemsCount) {
		Bundle params = new Bundle();
		params.putInt(FacebookRequestManagerHelper.PAGE,
				(currentItemsCount / LIMIT) + 1);
		params.putInt(FacebookRequestManagerHelper.LIMIT, LIMIT);
		mListViewLoader.loadItems(getWorkerType(), getRequestBundle(params));
	}

	/**
	 * Once the list is not extensible, the adapter must be a ListAdapterWithLoader or the cast
	 * throws.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (!mIsExtensible) {
			((ListAdapterWithLoader) adapter).setNoMoreResults();
		}
	}

	/**
	 * Initialize the listeners for the ListView
	 * 
	 * @param onItemClickListener
	 *            The listener to use for item click
	 */
	public void initializeListViewListeners(
			AdapterView.OnItemClickListener onItemClickListener) {
		setOnItemClickListener(onItemClickListener);
	}

	public void reset() {
		mIsExtensible = true;
		mIsLoading = false;
	}

	/**
	 * Ignored while a reload is running; always requests the first page.
	 */
	public void reload() {
		if (!isReloading) {
			isReloading = true;
			populateList(0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!mIsLoading && mIsExtensible && getVisibility() == View.VISIBLE) {
			// The last visible row here is the loader row, so the request fires as soon as it
			// comes into view.
			if ((firstVisibleItem + visibleItemCount) == (totalItemCount)) {
				mIsLoading = true;

				// the loader row is counted in totalItemCount, so the number
				// of items is one less
				int currentItemsCount = totalItemCount
						- getHeaderViewsCount();
				// E.g. 1 header, 20 items and the loader give totalItemCount 22, hence 20 items
				// and page 2.
				populateList((totalItemCount == 0) ? 0 : currentItemsCount - 1);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only flinging pauses image loading; every other scroll state resumes it.
		searchAsyncImageViews(view, scrollState == SCROLL_STATE_FLING);
	}

	private void searchAsyncImageViews(ViewGroup parent,
			boolean pauseImageLoading) {
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			// Only the child with id picture in each currently attached row is checked.
			View view = parent.getChildAt(i).findViewById(R.id.picture);
			if (view != null && view instanceof AsyncImageView) {
				((AsyncImageView) view).setPaused(pauseImageLoading);
			}
		}
	}

	protected void setForceAlwaysResults(boolean value) {
		forceAlwaysResults = value;
	}

	/**
	 * -1 for the count means the total is unknown; -1 for the limit turns off the short-page
	 * check.
	 */
	public boolean onRequestFinished(ArrayList items,
			ListAdapterWithLoader adapter) {
		return onRequestFinished(items, -1, LIMIT, adapter);
	}

	public boolean onRequestFinished(ArrayList items, int limit,
			ListAdapterWithLoader adapter) {
		return onRequestFinished(items, -1, limit, adapter);
	}

	/**
	 * Returns true only when a reload delivered a non-null list.
	 */
	public boolean onRequestFinished(ArrayList items, int itemsCount,
			int limit, ListAdapterWithLoader adapter) {
		boolean result = false;
		try {
			if (totalItems == -1) {
				totalItems = itemsCount;
			}
			// Verify we have items in the list or that the service didn't
			// return a null data and if we
			// are not reloading data
			if (!isReloading) {
				// A null or empty page on a normal load ends pagination and may show the
				// no-results row.
				if ((items == null) || (items.size() == 0)) {
					adapter.setNoMoreResults();
					mIsExtensible = false;
					mIsLoading = false;
					if (isReloading) {
						isReloading = false;
					}
				} else {
					adapter.addAll(items);
					// Keeps the loader row even if the page was short or the total was reached.
					if (forceAlwaysResults) {
						adapter.reset(false);
					} else {
						// Stops paging once the row count reaches the total, or when a page is
						// shorter than the limit, e.g. 12 items with limit 20.
						if (totalItems != -1 && getCount() >= totalItems) {
							adapter.setNoMoreResults();
							mIsExtensible = false;
						} else if (limit != -1 && items.size() < limit) {
							adapter.setNoMoreResults();
							mIsExtensible = false;
						} else {
							adapter.reset(false);
						}
					}
					mIsLoading = false;
				}
			} else {
				if (items == null) {
					isReloading = false;
				} else {
					// On reload a full page replaces the current data; a shorter one is only
					// prepended to it, and paging is re-enabled either way.
					if (limit != -1 && items.size() == limit) {
						adapter.clear();
					}
					isReloading = false;
					adapter.addAllFirst(items);
					adapter.reset(false);
					mIsExtensible = true;
					result = true;
				}
				mIsLoading = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			adapter.setNoMoreResults();
			mIsExtensible = false;
			mIsLoading = false;
		}
		return result;
	}

}
