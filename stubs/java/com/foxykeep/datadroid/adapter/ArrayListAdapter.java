package com.foxykeep.datadroid.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Stand-in for the datadroid fork's ArrayListAdapter: a list of items, each row inflated from
 * getLayoutId() and filled by doGetView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mItems;

    public ArrayListAdapter(ArrayList<T> items) {
        mItems = items;
    }

    public abstract int getLayoutId();

    public abstract View doGetView(int position, View inflatedView, ViewGroup parent, T item);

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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        return doGetView(position, view, parent, getItem(position));
    }
}
