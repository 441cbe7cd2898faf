/*
 * Supplies a two-page pager with a title and an icon per page. Page 0 is an InstagramFragment
 * given the account id from resources, and page 1 is a MyInstagramFragment. getItem creates a new
 * fragment on each call and stores it in a field, while setFragmentForPosition fills a field only
 * when it is still null. getItem, getPageTitle, getIcon and setFragmentForPosition all switch on
 * the same positions, so they must change together with getCount.
 */
package com.galvimex.andpsghand.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.fragment.InstagramFragment;
import com.galvimex.andpsghand.fragment.MyInstagramFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;
import com.viewpagerindicator.adapter.IconPagerInterface;

public class InstagramFragmentAdapter extends NetcoFragmentPagerAdapter implements IconPagerInterface {

    public static final String TAG = InstagramFragmentAdapter.class.getSimpleName();

    private InstagramFragment mInstagramFragment;
    private MyInstagramFragment mMyInstagramFragment;
    private Context mContext;

    public InstagramFragmentAdapter(FragmentManager fm, Context context, String hashTag) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
        case 0:

            mInstagramFragment = new InstagramFragment();
            Bundle bundle = new Bundle();
            // The account id travels under the key INSTAGRAM_ACCOUNT_ID, and the receiving
            // fragment has to look it up under that same name.
            bundle.putString("INSTAGRAM_ACCOUNT_ID",
                    mContext.getString(R.string.instagram_account_to_check_id));
            mInstagramFragment.setArguments(bundle);
            fragment = mInstagramFragment;
            break;
        case 1:
            mMyInstagramFragment = new MyInstagramFragment();
            Bundle bundle2 = new Bundle();
            // An empty Bundle still gives the fragment non-null arguments.
            mMyInstagramFragment.setArguments(bundle2);
            fragment = mMyInstagramFragment;
            break;

        default:
            break;
        }
        // Positions other than 0 and 1 return null.
        return fragment;
    }

    @Override
    public int getCount() {
        // The count is fixed at two, matching the only positions the switches handle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title;

        switch (position) {
        case 0:
            // Position 0 titles the account feed and position 1 the user's own feed. Other
            // positions fall back to the parent class's title.
            title = mContext.getString(R.string.twitter_name);
            break;
        case 1:
            title = mContext.getString(R.string.twitter_mon_fil);
            break;

        default:
            title = super.getPageTitle(position);
            break;
        }
        return title;
    }

    @Override
    protected void setFragmentForPosition(Fragment fragment, int position) {
        switch (position) {
        case 0:
            // Only an empty field is filled, so a fragment that getItem already stored is not
            // replaced.
            if (mInstagramFragment == null) {
                mInstagramFragment = (InstagramFragment) fragment;
            }
            break;
        case 1:
            if (mMyInstagramFragment == null) {
                mMyInstagramFragment = (MyInstagramFragment) fragment;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public Drawable getIcon(int position) {
        Drawable drawable = null;
        switch (position) {
        case 0:
            drawable = mContext.getResources().getDrawable(R.drawable.ico_instagram);
            break;
        case 1:
            drawable = mContext.getResources().getDrawable(R.drawable.ic_buste);
            break;
        }
        // Any position other than 0 or 1 yields a null icon.
        return drawable;
    }

}
