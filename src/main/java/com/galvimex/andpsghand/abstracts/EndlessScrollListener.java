package com.galvimex.andpsghand.abstracts;

import android.widget.AbsListView;

/**
 * Asks for the next page when the list is scrolled near its end, starting with the page after the
 * start page as soon as the list has its adapter. One page is asked at a time: the next is asked once
 * the list has grown. When the list shrinks (a refresh loaded its first page again), paging goes on
 * from the page after that one.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 3;

    private final int mStartPage;
    private int mPage;
    private int mTotalAtRequest = -1;
    private int mLastTotal;
    private boolean mLoading;

    public EndlessScrollListener() {
        this(0);
    }

    public EndlessScrollListener(int startPage) {
        mStartPage = startPage;
        mPage = startPage;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view.getAdapter() == null) {
            return;
        }
        if (totalItemCount < mLastTotal) {
            mPage = mStartPage + 1;
            mLoading = false;
        } else if (mLoading && totalItemCount > mTotalAtRequest) {
            mLoading = false;
        }
        mLastTotal = totalItemCount;
        if (!mLoading && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            mLoading = true;
            mTotalAtRequest = totalItemCount;
            mPage++;
            onLoadMore(mPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
