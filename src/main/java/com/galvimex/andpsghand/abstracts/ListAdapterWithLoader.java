/*
 * Adapter for a paged list. It holds the loaded items of type T plus at most one extra row after
 * them: a loader row while more pages may come, or a no-results row when loading ended with no
 * data. getItemViewType, getCount and getView all place that row at position mData.size(), and
 * subclasses draw the data rows through doGetView. setNoMoreResults and reset move between the
 * states, and each data change notifies observers.
 */
package com.galvimex.andpsghand.abstracts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvimex.andpsghand.R;

import java.util.ArrayList;
import java.util.List;

/**
 * list adapter that supports pagination when it needs to load new items.
 *
 */
public abstract class ListAdapterWithLoader<T> extends BaseAdapter {

    public static final String TAG = ListAdapterWithLoader.class.getSimpleName();

    public static final int LOADER_TYPE = 1;
    public static final int OBJECT_TYPE = 0;
    public static final int NO_RESULTS_TYPE = 2;

    public static final int NUMBER_OF_TYPES = 3;

    protected List<T> mData = new ArrayList<T>();

    protected LayoutInflater mInflater;
    protected boolean mNoResults;
    protected int mLoaderResource;
    protected int noResultsResource;
    protected int backgroundOffset;
    /**
     * True while the loader row is shown. getCount adds that row and isLoadingData reports this
     * flag.
     */
    private boolean mIsExtensible;

    public ListAdapterWithLoader(Context context, int loaderResource) {
        mInflater = LayoutInflater.from(context);
        mLoaderResource = loaderResource;
        mIsExtensible = true;
        noResultsResource = R.layout.list_item_no_results;
        mNoResults = false;
    }

    public ListAdapterWithLoader(Context context, int loaderResource, int noResultsResource) {
        mInflater = LayoutInflater.from(context);
        mLoaderResource = loaderResource;
        mIsExtensible = true;
        this.noResultsResource = noResultsResource;
        mNoResults = false;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are objects and position 3 is the extra row. It is the
        // no-results row when mNoResults is set, otherwise the loader row.
        return position == mData.size() ? mNoResults ? NO_RESULTS_TYPE : LOADER_TYPE : OBJECT_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return NUMBER_OF_TYPES;
    }

    @Override
    public int getCount() {
        // With 3 items the count is 4 while extensible and 3 after setNoMoreResults. With no items
        // and no more results it is 1, for the no-results row.
        return (mData != null ? mData.size() : 0) + (mIsExtensible || mNoResults ? 1 : 0);
    }

    @Override
    public boolean isEmpty() {
        // getCount can be 0 only when mIsExtensible is false, so this is true exactly when there
        // are no items and neither extra row.
        return getCount() == 0 && !mIsExtensible;
    }

    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public boolean hasItems() {
        return getItemCount() != 0;
    }

    @Override
    public T getItem(int position) {
        // The extra row and any position past the data give null.
        return mData != null && (mData.size() - 1) >= position ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ListAdapterWithLoader.LOADER_TYPE:
            case ListAdapterWithLoader.NO_RESULTS_TYPE:
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, so the loader and no-results
        // rows cannot be clicked.
        return false;
    }

    public void setNoMoreResults() {
        // The no-results row appears only when no data was loaded. Otherwise the list simply loses
        // its loader row.
        if (mData == null || mData.size() == 0) {
            mNoResults = true;
        }
        mIsExtensible = false;
        notifyDataSetChanged();
    }

    public void setBackgroundOffset(int numberOfItems) {
        backgroundOffset = numberOfItems;
    }

    /**
     * Brings the loader row back and hides the no-results row. withClear also drops the loaded
     * items.
     */
    public void reset(boolean withClear) {
        mNoResults = false;
        mIsExtensible = true;
        if (withClear) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isLoadingData(){
        return mIsExtensible;
    }

    protected View getLoaderView(int position, View convertView, ViewGroup parent) {
        // The loader row is inflated anew each time, ignoring convertView.
        return mInflater.inflate(mLoaderResource, parent, false);
    }

    protected abstract View doGetView(int viewType, int position, View convertView, ViewGroup parent);

    protected View getNoResultsView(int position, View convertView, ViewGroup parent) {
        // A recycled view here is always a no-results row, because getItemViewType gives that row
        // its own type.
        return convertView == null ? mInflater.inflate(noResultsResource, parent, false) : convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        switch (viewType) {
            case LOADER_TYPE:
                return getLoaderView(position, convertView, parent);
            case NO_RESULTS_TYPE:
                return getNoResultsView(position, convertView, parent);
            default:
                return doGetView(viewType, position, convertView, parent);
        }

    }

    public List<T> getData() {
        return mData;
    }

    public void addAll(List<T> items) {
        for (T item : items) {
            // Null items are skipped, so fewer rows than items.size() may be added.
            if (item != null) {
                mData.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Add new items at first place
     *
     * @param items : Items to add
     */
    public void addAllFirst(ArrayList<T> items) {
        // Items go in front in their given order. Unlike addAll, this does not filter out nulls.
        mData.addAll(0, items);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mData.clear();
        notifyDataSetChanged();
    }
}
