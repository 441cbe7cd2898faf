/*
 * Records each fragment as instantiateItem hands it out, whether the parent class made it through
 * getItem or brought it back from saved state. getFragment(position) can then reach the live page.
 * destroyItem drops the entry before the fragment is torn down. Subclasses supply getItem and
 * getCount.
 */
package com.galvimex.utils.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter that keeps the fragment shown at each position, also when the fragment manager
 * restores it instead of getItem creating it.
 */
public abstract class NetcoFragmentPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Maps each position to its live fragment, holding only the pages the pager keeps.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

    public NetcoFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent class either returns the fragment it already has for this position or calls
        // getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        setFragmentForPosition(fragment, position);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed first, so getFragment gives null for a page that is gone instead of a destroyed
        // fragment.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    protected void setFragmentForPosition(Fragment fragment, int position) {
        mFragments.put(position, fragment);
    }

    /**
     * Gives null when no fragment is live at that position.
     */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }
}
