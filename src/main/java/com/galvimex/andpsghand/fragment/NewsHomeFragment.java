/*
 * Shows up to NB_HOME_NEWS news items of the ACTU type in a swipeable carousel with a dot
 * indicator. Each onResume and each refresh call sends a GET_NEWS request built from that count
 * and type. After refresh, the ViewSwitcher shows child 0 while waiting. It shows child 1 once
 * updateNews has put the first results in the adapter and moved the pager back to the first page.
 * Empty results and errors leave the view unchanged.
 */
package com.galvimex.andpsghand.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataFragment;
import com.galvimex.andpsghand.adapter.NewsCarouselImageAdapter;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.data.RequestManagerHelper;
import com.galvimex.utils.carousel.CarouselViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class NewsHomeFragment extends NetcoDataFragment {

    /**
     * Upper bound on carousel items; it is also passed into the request bundle.
     */
    private final int NB_HOME_NEWS = 5;
    private CarouselViewPager mPager;
    private NewsCarouselImageAdapter mAdapter;
    private CirclePageIndicator mIndicator;
    private ViewSwitcher mViewSwitcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fgt_news_home, null, false);
        mPager = (CarouselViewPager) v.findViewById(R.id.viewPager);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.circleIndicator);
        mViewSwitcher = (ViewSwitcher) v.findViewById(R.id.viewPagerSwitcher);

        // The adapter starts with null data until updateNews fills it.
        mAdapter = new NewsCarouselImageAdapter(getActivity(), null);
        mPager.setAdapter(mAdapter);
        mIndicator.setViewPager(mPager);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to the screen refreshes the carousel.
        loadRequest(DataService.WORKER_TYPE.GET_NEWS,
                RequestManagerHelper.getFilterNewsBundle(1, NB_HOME_NEWS, PsgNews.TYPE.ACTU.ordinal()));

    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            case GET_NEWS:
                ArrayList<PsgNews> items = payload.getParcelableArrayList("result");
                ArrayList<PsgNews> homeNews = new ArrayList<PsgNews>();
                if (items != null && items.size() > 0) {
                    // Copies at most NB_HOME_NEWS items even if the service returned more; 8
                    // results give 5, and 3 results give 3.
                    for (int i = 0; i < NB_HOME_NEWS && i < items.size(); i++) {
                        homeNews.add(items.get(i));
                    }
                    if (items != null) {
                        updateNews(homeNews);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {

    }

    /**
     * Sends the same request as onResume and switches to child 0 until a result arrives. On an
     * error or an empty result, child 0 stays shown.
     */
    public void refresh() {

        loadRequest(DataService.WORKER_TYPE.GET_NEWS,
                RequestManagerHelper.getFilterNewsBundle(1, NB_HOME_NEWS, PsgNews.TYPE.ACTU.ordinal()));
        mViewSwitcher.setDisplayedChild(0);
    }

    /**
     * Shows the carousel child, swaps in the data, updates the dots and returns to the first page.
     */
    private void updateNews(ArrayList<PsgNews> n) {
        mViewSwitcher.setDisplayedChild(1);
        mAdapter.setData(n);
        mIndicator.notifyDataSetChanged();
        mPager.setCurrentItem(0);
    }
}
