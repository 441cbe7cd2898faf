/*
 * Shows one news item, read from the "news_item" parcelable argument in onCreate, as a vertical
 * list. The list's adapter gets the item's summary, title and content, plus the window's decor
 * view, after the content's iframes pass through WebviewUtils.optimizeIframe. The fragment keeps
 * its layout manager so onResume can jump back to the first row. On HONEYCOMB and later, onStop
 * pauses the adapter's web view. Both request callbacks are empty, so no network result changes
 * the view.
 */
package com.galvimex.andpsghand.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataFragment;
import com.galvimex.andpsghand.adapter.WebNewsContentAdapter;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.utils.WebviewUtils;

public class WebNewsFragment extends NetcoDataFragment {

    public static final String TAG = WebNewsFragment.class.getSimpleName();
    public RecyclerView mRecyclerView;
    public WebNewsContentAdapter mAdapter;
    private PsgNews mComment;
    private LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mComment = getArguments().getParcelable("news_item");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_webview, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        String summaryStr = mComment.summary;
        String contentStr = mComment.content;
        contentStr = WebviewUtils.optimizeIframe(contentStr, getActivity());

        if (mComment != null) {

            ViewGroup viewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
            mAdapter = new WebNewsContentAdapter(contentStr, getActivity(), summaryStr, mComment.title, getActivity(), viewGroup);

            // setHasFixedSize tells the list that adapter changes do not alter its own size, so it
            // can skip a full re-layout.
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground resets the list to its first row at offset 0.
        scrollToTop();
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE type, Bundle extra) {
    }

    public void onStop() {
        super.onStop();

        // WebView.onPause exists only from API 11, hence the version check; the view is reached
        // through the adapter's public mWebView field, which can still be null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WebView webView = ((WebNewsContentAdapter) mRecyclerView.getAdapter()).mWebView;
            if (webView != null) {
                webView.onPause();
            }
        }
    }

    public void scrollToTop() {
        // Uses the layout manager set in onCreateView, so this may only run after that view has
        // been built.
        mLayoutManager.scrollToPositionWithOffset(0, 0);
    }
}
