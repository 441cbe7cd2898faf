package com.galvimex.andpsghand.abstracts;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the simple list adapters: the items and the activity that shows them. Subclasses build
 * the rows.
 */
public abstract class ListAdapterGene<T> extends BaseAdapter {

    protected List<T> mItems;
    protected Activity mActivity;

    public ListAdapterGene(List<T> items, Activity activity) {
        mItems = items;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
