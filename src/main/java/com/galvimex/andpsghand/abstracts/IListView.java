package com.galvimex.andpsghand.abstracts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * List view that supports pagination when it needs to load new items.
 *
 */
public abstract class IListView extends ListView
                               implements AbsListView.OnScrollListener {

    public static final String TAG = IListView.class.getSimpleName();

    /* the number of items to be loaded */
    public static final int LIMIT = 10;

    protected ListViewLoader mListViewLoader;

    protected volatile boolean mIsLoading;
    protected volatile boolean mIsExtensible = true;

    protected static final String SAVE_IS_LOADING = "saveIsLoading";
    protected static final String SAVE_IS_EXTENSIBLE = "saveIsExtensible";
    
    protected int totalItems = -1;
    protected volatile boolean isReloading = false;
    public MenuItem.OnMenuItemClickListener itemClickListener;
	/**
	 * The last page asked, of this list alone.
	 */
	public int mPage;

    public IListView(Context context) {
        super(context);
    }

    public IListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initListView(ListAdapterWithLoader adapter, OnItemClickListener itemClickListener, ListViewLoader listViewLoader) {
        setAdapter(adapter);
        initializeListViewListeners(itemClickListener);
        setListViewLoader(listViewLoader);
        setOnScrollListener(this);
    }

    public void setListViewLoader(ListViewLoader listViewLoader) {
        mListViewLoader = listViewLoader;
    }

    public boolean isLoading(){
        return mIsLoading;
    }

    public void setExtensible(boolean isExtensible){
        mIsExtensible = isExtensible;
    }

    /**
     * Advances mPage and then requests it, so after setPage(0) successive calls request pages 1,
     * 2, 3 and so on. reload() also goes through here, from page 0.
     */
    protected void populateList(int count) {
        final Bundle bundle = new Bundle();

        mPage++;
        populateList(count, mPage);
    }

    
    /**
     * Takes effect on the next populateList(int), which requests page + 1.
     */
    public void setPage(int page){
    	mPage = page;
    }
    
    protected void populateList(int count, int page) {
        final Bundle bundle = new Bundle();

        bundle.putInt("page", page);
        bundle.putInt("limit", LIMIT);

        mListViewLoader.loadItems(getWorkerType(), getRequestBundle(bundle));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (!mIsExtensible) {
            ((ListAdapterWithLoader) adapter).setNoMoreResults();
        }
    }

    protected abstract DataService.WORKER_TYPE getWorkerType();

    public abstract Bundle getRequestBundle(Bundle savedBundle);

    public void initializeListViewListeners(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void reset() {
        mIsExtensible = true;
        mIsLoading = false;
    }

    public void reload() {
        if (!isReloading) {
            isReloading = true;
            mPage = 0;
            populateList(0);
        }
    }

    /**
     * Requests the given page directly and leaves mPage unchanged.
     */
    public void reloadFromPage(int page) {
    	if (!isReloading) {
    		isReloading = true;
    		populateList(0, page);
    	}
    }
    
    // Methods used to implement OnScrollListener
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Take into account footer view. No page is asked while a reload's first page is in flight.
        if (!mIsLoading
                && !isReloading
                && mIsExtensible
                && this.getVisibility() == View.VISIBLE
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            // Set before requesting, so later scroll callbacks during this load do not request the
            // same page again.
            mIsLoading = true;
            populateList(totalItemCount == 0 ? 0
                    : totalItemCount - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused only during a fling.
        searchAsyncImageViews(view, scrollState == SCROLL_STATE_FLING);
    }

    private void searchAsyncImageViews(ViewGroup vg, boolean pause) {
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = vg.getChildAt(i);
            AsyncImageView iv = (AsyncImageView) v.findViewById(R.id.image);
            if (iv != null) {
                iv.setPaused(pause);
            }
        }
    }

    public void onRequestFinished(List items) {
        onRequestFinished(items, -1, LIMIT);
    }

    public void onRequestFinished(List items, int limit) {
        onRequestFinished(items, -1, limit);
    }

    /**
     * Same rules as the grid version: empty results and exceptions end paging, and a reload clears
     * before adding.
     */
    public void onRequestFinished(List items, int total, int limit) {
        ListAdapterWithLoader adapter;
        try {
            if (totalItems == -1) {
                totalItems = total;
            }
            adapter = (ListAdapterWithLoader) getAdapter();
            if (items == null || items.size() == 0) {
                adapter.setNoMoreResults();
                mIsExtensible = false;
                mIsLoading = false;
                if (isReloading) {
                    isReloading = false;
                }
                return;
            }
            if (isReloading) {
                adapter.clear();
                isReloading = false;
            }

            adapter.addAll(items);

            // The items are counted, not the adapter's extra loader row or the header rows.
            if(totalItems != -1 && adapter.getItemCount() >= totalItems) {
                adapter.setNoMoreResults();
                mIsExtensible = false;
            } else {
                if (limit != -1 && items.size() < limit) {
                    adapter.setNoMoreResults();
                    mIsExtensible = false;
                }
            }

            mIsLoading = false;
        } catch (Exception e) {
            // Any failure, including a non-ListAdapterWithLoader adapter, ends paging.
            e.printStackTrace();
            adapter = (ListAdapterWithLoader) getAdapter();
            adapter.setNoMoreResults();
            mIsExtensible = false;
            mIsLoading = false;
        }
    }

    /**
     * Handle load finished based on a ListAdapterWithLoader extends
     * @param items : List of items
     * @param adapter : ListAdapterWithLoader<?>
     * @return true if new items were added at the top while reloading
     */
	public boolean onRequestFinished(ArrayList items, ListAdapterWithLoader<?> adapter) {
		return onRequestFinished(items, -1, LIMIT, adapter, false);
	}
	
	/**
	 * Handle load finished based on a ListAdapterWithLoader extends
	 * @param items : List of items
	 * @param adapter : ListAdapterWithLoader<?>
	 * @param withHeader : True if ListView has an header (to add), adapter hasn't NoResultView (to remove) 
	 * @return true if new items were added at the top while reloading
	 */
	public boolean onRequestFinished(ArrayList items, ListAdapterWithLoader<?> adapter, boolean withHeader) {
		return onRequestFinished(items, -1, LIMIT, adapter, withHeader);
	}
	
	/**
	 * Handle load finished based on a ListAdapterWithLoader extends
	 * @param items : List of items
	 * @param total : total number of items, or -1 if unknown
	 * @param limit : page size, or -1 if unknown
	 * @param adapter : ListAdapterWithLoader<?>
	 * @param withHeader : True if ListView has an header (to add), adapter hasn't NoResultView (to remove) 
	 * @return true if new items were added at the top while reloading
	 */
	public boolean onRequestFinished(ArrayList items, int total, int limit, ListAdapterWithLoader<?> adapter, boolean withHeader) {
        boolean hasNewItems = false;
        try {
            if (totalItems == -1) {
                totalItems = total;
            }
            // A null list while reloading only clears isReloading. An empty non-null list is added
            // at the top and still returns true.
            if (!isReloading && (items == null || items.size() == 0)) {
                adapter.setNoMoreResults();
                mIsExtensible = false;
                mIsLoading = false;
                if (isReloading) {
                    isReloading = false;
                }
            } else {
            	
	        	if (isReloading) {
	                if (items != null) {
	                	// a full first page replaces the current content
	                    if (limit != -1 && items.size() == limit) {
	                        adapter.clear();
	                    }
	                    isReloading = false;
	                    // Prepended so newer items appear above the ones already shown.
	                    adapter.addAllFirst(items);
	                    // Reopens the adapter's loader row. The view's own mIsExtensible is not
	                    // changed here.
	                    adapter.reset(false);
	                    hasNewItems = true;
	                } else {
	                	isReloading = false;
	                }
	            } else {
	                adapter.addAll(items);
	                // The items are counted, not the header rows or the loader row.
	                if(totalItems != -1 && adapter.getItemCount() >= totalItems) {
	                    adapter.setNoMoreResults();
	                    mIsExtensible = false;
	                } else {
	                	if (limit != -1 && items.size() < (withHeader?limit-1:limit)) {	// <-- : limit - 1 because of header view
	                		adapter.setNoMoreResults();
	                		mIsExtensible = false;
	                	} else {
	                		// Keeps the adapter's loader row for the next page.
	                		adapter.reset(false);
	                	}
	                }
	            }
	            mIsLoading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            adapter.setNoMoreResults();
            mIsExtensible = false;
            mIsLoading = false;
        }
        // Runs on every path, including after the catch.
        adapter.notifyDataSetChanged();
        return hasNewItems;
    }

}
