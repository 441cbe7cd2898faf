/*
 * Supplies a view pager with one WebNewsFragment per PsgNews in the list given to the constructor,
 * and hands each news item to its fragment as the "news_item" parcelable argument. The list is
 * held by reference, so getCount follows its current size, and a null list gives zero pages.
 */
package com.galvimex.andpsghand.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.fragment.WebNewsFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pager adapter showing one web news page per item
 */
public class WebNewsAdapter extends NetcoFragmentPagerAdapter {

    private Context mContext;
    private ArrayList<PsgNews> mComments;

    public WebNewsAdapter(FragmentManager fm, Context context, ArrayList<PsgNews> pics) {
        super(fm);
        this.mContext = context;
        this.mComments = pics;
    }

    public int getCount() {
        return mComments != null ? mComments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result = null;
        // Returns null for a null list or for a position at or past the end. For example, position
        // 3 of a 3-item list gets no fragment.
        if (mComments != null && position < mComments.size()) {
            result = new WebNewsFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("news_item", mComments.get(position));
            result.setArguments(bundle);
            this.setFragmentForPosition(result, position);
        }
        return result;
    }

    public PsgNews getNews(int position) {
        return mComments.get(position);
    }
}
