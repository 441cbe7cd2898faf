/*
 * Backs a three-page pager of Twitter fragments and supplies each page's title and tab icon
 * through IconPagerInterface. Page 0 is a TwitterFragment for the account named by the
 * twitter_name resource, page 1 a TwitterHashTagFragment for mHashTag, and page 2 a
 * MyTwitterFragment titled by twitter_mon_fil. getItem builds a new fragment with its arguments in
 * a Bundle, while setFragmentForPosition keeps the first fragment reported for each position.
 * setHashTag changes the page 1 title and the arguments of fragments created afterwards, not those
 * of one already built.
 */
package com.galvimex.andpsghand.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.twitter.MyTwitterFragment;
import com.galvimex.andpsghand.twitter.TwitterFragment;
import com.galvimex.andpsghand.twitter.TwitterHashTagFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;
import com.viewpagerindicator.adapter.IconPagerInterface;

public class TwitterFragmentAdapter extends NetcoFragmentPagerAdapter implements IconPagerInterface {

    private Context mContext;
    private TwitterFragment mCAFFragment;
    private TwitterHashTagFragment mHashTagFragment;
    private MyTwitterFragment mMyFragment;
    /**
     * Used as both title and name for page 1; read when that page's fragment is created and each
     * time its title is asked for.
     */
    private String mHashTag;

    public TwitterFragmentAdapter(FragmentManager fm, Context context, String hashTag) {
        super(fm);
        this.mContext = context;
        mHashTag = hashTag;
    }

    public void setHashTag(String hashTag) {
        mHashTag = hashTag;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 return null.
        Fragment ret = null;

        switch (position) {
            case 0:
                ret = new TwitterFragment();
                // set arguments for the fragment.
                Bundle bundle = new Bundle();
                // Fragments receive their settings under the keys TWITTER_NAME and TWITTER_TITLE;
                // page 2 gets only a title.
                bundle.putString("TWITTER_NAME", mContext.getString(R.string.twitter_name));
                bundle.putString("TWITTER_TITLE", mContext.getString(R.string.twitter_arobase));
                ret.setArguments(bundle);
                break;

            case 1:
                ret = new TwitterHashTagFragment();
                bundle = new Bundle();
                bundle.putString("TWITTER_TITLE", mHashTag);
                bundle.putString("TWITTER_NAME", mHashTag);
                ret.setArguments(bundle);
                break;

            case 2:
                ret = new MyTwitterFragment();
                bundle = new Bundle();
                bundle.putString("TWITTER_TITLE", mContext.getString(R.string.twitter_mon_fil));
                ret.setArguments(bundle);
                break;

            default:
                break;
        }

        return ret;
    }

    @Override
    public int getCount() {
        // Fixed page count; getItem, getPageTitle and getIcon each handle exactly positions 0, 1
        // and 2.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        CharSequence title = null;
        switch (position) {
            case 0:
                title = mContext.getString(R.string.twitter_arobase);
                break;
            case 1:
                title = mHashTag;
                break;
            case 2:
                title = mContext.getString(R.string.twitter_mon_fil);
                break;
            default:
                // Positions beyond the three pages fall back to the base class title.
                title = super.getPageTitle(position);
                break;
        }

        return title;
    }

    @Override
    protected void setFragmentForPosition(Fragment fragment, int position) {
        // Only the first fragment reported for a position is stored and later ones are ignored;
        // each cast matches the type getItem creates at that position.
        switch (position) {
            case 0:
                if (mCAFFragment == null)
                    mCAFFragment = (TwitterFragment) fragment;
                break;
            case 1:
                if (mHashTagFragment == null)
                    mHashTagFragment = (TwitterHashTagFragment) fragment;
                break;

            case 2:
                if (mMyFragment == null)
                    mMyFragment = (MyTwitterFragment) fragment;
                break;


            default:
                break;
        }
    }

    @Override
    public Drawable getIcon(int position) {
        // Each page's icon is a drawable resource; other positions get null.
        Drawable ret = null;

        switch (position) {
            case 0:
                ret = mContext.getResources().getDrawable(R.drawable.ic_asm);
                break;

            case 1:
                ret = mContext.getResources().getDrawable(R.drawable.ic_twitter_htag);
                break;
            case 2:
                ret = mContext.getResources().getDrawable(R.drawable.ic_buste);
                break;
            default:
                break;
        }

        return ret;
    }
}
