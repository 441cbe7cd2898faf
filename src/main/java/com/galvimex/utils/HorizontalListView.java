/*
 * Holds one LinearLayout, which lays out horizontally by default, and fills it with one view per
 * adapter row. fill rebuilds every row when setAdapter is called and whenever the adapter reports
 * a change through the registered observer. Rows are not recycled: getView always gets a null
 * convertView.
 */
package com.galvimex.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that shows its adapter's rows side by side and scrolls sideways; a tap on a row goes to
 * the OnItemClickListener as in a ListView.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The scroll view's single child; every row view goes into it.
     */
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mListener;

    /**
     * Any data change of the adapter rebuilds the whole row.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its changes no longer rebuild this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        fill();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    private void fill() {
        // Old views go first, so a rebuild never shows a row twice.
        mRow.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy lets each click listener keep its own index.
            final int position = i;
            final View row = mAdapter.getView(i, null, mRow);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so setting it after setAdapter still
                    // works.
                    if (mListener != null) {
                        // parent is null because this is not an AdapterView; the listener gets the
                        // tapped view, its position and the adapter's id.
                        mListener.onItemClick(null, row, position, mAdapter.getItemId(position));
                    }
                }
            });
            mRow.addView(row);
        }
    }
}
