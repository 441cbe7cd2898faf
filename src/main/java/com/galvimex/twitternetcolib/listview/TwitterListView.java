package com.galvimex.twitternetcolib.listview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvimex.facebooklib.abstracts.ListAdapterWithLoader;
import com.galvimex.twitternetcolib.OnTopReachedListener;
import com.galvimex.twitternetcolib.TwitterRequestManagerHelper;
import com.galvimex.twitternetcolib.abstracts.ListViewLoader;
import com.galvimex.twitternetcolib.bo.TwitterUpdate;
import com.galvimex.twitternetcolib.data.TwitterService;

import java.util.ArrayList;

/**
 * A timeline: while shown, it asks its loader for older tweets (before the last one shown) when
 * scrolled to its end, and on reload for the tweets newer than the first one, which go on top. A
 * reset drops the answers to what was asked before it. It tells its listener when the first row
 * is reached.
 */
public class TwitterListView extends ListView implements AbsListView.OnScrollListener {

    public static final int LIMIT = 20;

    private ListViewLoader mListViewLoader;
    private OnTopReachedListener mOnTopReachedListener;
    private boolean mIsLoading;
    private boolean mIsExtensible = true;
    private boolean mIsReloading;
    private int mInFlight;
    private int mToDrop;

    public TwitterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initListView(ListAdapterWithLoader adapter, AdapterView.OnItemClickListener onItemClickListener,
            ListViewLoader listViewLoader) {
        setAdapter(adapter);
        setOnItemClickListener(onItemClickListener);
        mListViewLoader = listViewLoader;
        setOnScrollListener(this);
    }

    public void setOnTopReachedListener(OnTopReachedListener listener) {
        mOnTopReachedListener = listener;
    }

    protected TwitterService.WORKER_TYPE getWorkerType() {
        return TwitterService.WORKER_TYPE.GET_TWEETS;
    }

    @SuppressWarnings("unchecked")
    private ListAdapterWithLoader<TwitterUpdate> adapter() {
        return (ListAdapterWithLoader<TwitterUpdate>) getAdapter();
    }

    private Bundle pageBundle() {
        Bundle params = new Bundle();
        params.putInt(TwitterRequestManagerHelper.LIMIT, LIMIT);
        params.putInt(TwitterRequestManagerHelper.PAGE, 1);
        return params;
    }

    public void reset() {
        mIsExtensible = true;
        mIsLoading = false;
        mIsReloading = false;
        mToDrop = mInFlight;
    }

    private void load(Bundle params) {
        mInFlight++;
        mListViewLoader.loadItems(getWorkerType(), params);
    }

    /**
     * Asks for the tweets newer than the first one shown (all of the first page when none is),
     * unless a page is in flight.
     */
    public void reload() {
        if (!mIsReloading && !mIsLoading) {
            mIsReloading = true;
            Bundle params = pageBundle();
            TwitterUpdate first = adapter().getFirstItem();
            if (first != null) {
                params.putLong(TwitterRequestManagerHelper.SINCE_ID, first.id);
            }
            load(params);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0 && mOnTopReachedListener != null) {
            mOnTopReachedListener.onTopReached();
        }
        if (!mIsLoading && !mIsReloading && mIsExtensible && isShown()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            mIsLoading = true;
            Bundle params = pageBundle();
            TwitterUpdate last = adapter().getLastItem();
            if (last != null) {
                params.putLong(TwitterRequestManagerHelper.MAX_ID, last.id);
            }
            load(params);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Adds what a request gave: on top after a reload (true when that brought new tweets), else at
     * the end; an empty or failed page ends the paging.
     */
    public boolean onRequestFinished(ArrayList<TwitterUpdate> items) {
        mInFlight = Math.max(0, mInFlight - 1);
        if (mToDrop > 0) {
            mToDrop--;
            return false;
        }
        ListAdapterWithLoader<TwitterUpdate> adapter = adapter();
        boolean hasNewItems = false;
        if (mIsReloading) {
            mIsReloading = false;
            if (items != null && !items.isEmpty()) {
                if (adapter.getFirstItem() == null) {
                    // tweets in an empty list: its no-results row goes and paging starts again
                    adapter.reset(false);
                    mIsExtensible = true;
                }
                adapter.addAllFirst(items);
                hasNewItems = true;
            }
        } else if (items == null || items.isEmpty()) {
            adapter.setNoMoreResults();
            mIsExtensible = false;
        } else {
            adapter.addAll(items);
        }
        mIsLoading = false;
        return hasNewItems;
    }
}
