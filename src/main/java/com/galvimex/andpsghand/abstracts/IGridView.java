/*
 * Grid that asks for the next page when the user scrolls to its end. onScroll starts a request
 * through populateList, which turns the row count into a page number and calls the ListViewLoader
 * with the subclass's worker type and request bundle. The caller then passes the page back to
 * onRequestFinished. That method appends it to the ListAdapterWithLoader, or replaces the content
 * after reload, and decides whether more pages exist. initListView must run first, since
 * populateList needs mListViewLoader and the adapter must be a ListAdapterWithLoader.
 */
package com.galvimex.andpsghand.abstracts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.asyncimageview.AsyncImageView;

import java.util.List;

/**
 * Grid view that supports pagination when it needs to load new items.
 *
 */
public abstract class IGridView extends GridView implements
        AbsListView.OnScrollListener {

    /* the number of items to be loaded */
    public static final int LIMIT = 25;

    protected ListViewLoader mListViewLoader;

    protected volatile boolean mIsLoading = false;
    protected volatile boolean mIsExtensible = true;

    protected static final String SAVE_IS_LOADING = "saveIsLoading";
    protected static final String SAVE_IS_EXTENSIBLE = "saveIsExtensible";

    /**
     * -1 while the total is unknown. The first onRequestFinished call that passes a total sets it,
     * and later totals are ignored.
     */
    protected int totalItems = -1;
    protected volatile boolean isReloading = false;
    public MenuItem.OnMenuItemClickListener itemClickListener;

    public IGridView(Context context) {
        super(context);
    }

    public IGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IGridView(Context context, AttributeSet attrs, int defStyle) {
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

    protected void populateList(int count) {
        final Bundle bundle = new Bundle();

        // count excludes the loader row. With 25 items shown, onScroll passes 25 and page 25 / 25
        // + 1 = 2 is asked. An empty grid or a reload passes 0 and asks for page 1.
        bundle.putInt("page", count / LIMIT + 1);
        bundle.putInt("limit", LIMIT);

        mListViewLoader.loadItems(getWorkerType(), getRequestBundle(bundle));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // A grid already marked as ended puts a new adapter straight into its no-more-results
        // state, so the adapter shows no loader row.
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
        // Only the first reload call before its page returns sends a request.
        if (!isReloading) {
            isReloading = true;
            populateList(0);
        }
    }

    // Methods used to implement OnScrollListener
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Take into account footer view
        if (!mIsLoading
                && mIsExtensible
                && this.getVisibility() == View.VISIBLE
                && firstVisibleItem + visibleItemCount == totalItemCount) {
            // Set before the request so that later scroll callbacks during the load do not ask for
            // the same page again. onRequestFinished clears it.
            mIsLoading = true;
            populateList(totalItemCount == 0 ? 0
                    : totalItemCount - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused only during a fling and resumed on any other scroll state.
        searchAsyncImageViews(view, scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }

    private void searchAsyncImageViews(ViewGroup vg, boolean pause) {
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = vg.getChildAt(i);
            // Visible children without an R.id.image view are skipped.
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

    public void onRequestFinished(List items, int total, int limit) {
        ListAdapterWithLoader adapter;
        try {
            if (totalItems == -1) {
                totalItems = total;
            }
            adapter = (ListAdapterWithLoader) getAdapter();
            // An empty or null page ends pagination. After a reload the old rows stay, since
            // clearing happens only for a non-empty page.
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

            // The items are counted, not the adapter's extra loader row.
            if(totalItems != -1 && adapter.getItemCount() >= totalItems) {
                adapter.setNoMoreResults();
                mIsExtensible = false;
            } else {
                // When the known total is not yet reached, a short page is the last one: with
                // limit 25, a page of 12 items stops loading. limit -1 skips this check.
                if (limit != -1 && items.size() < limit) {
                    adapter.setNoMoreResults();
                    mIsExtensible = false;
                }
            }

            mIsLoading = false;
        } catch (Exception e) {
            e.printStackTrace();
            adapter = (ListAdapterWithLoader) getAdapter();
            adapter.setNoMoreResults();
            mIsExtensible = false;
            mIsLoading = false;
        }
    }

}
