/*
 * Shows three statistics pages, ATTAQUE, DEFENSE and EVOLUTION, in a swipeable pager with a dot
 * indicator. onCreate attaches StatFragmentPagerAdapter, which builds one StatistiquesFragment per
 * position following the TYPE order. Request errors show a short toast, while successes and item
 * clicks do nothing.
 */
package com.galvimex.andpsghand.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.fragment.StatistiquesFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class StatistiquesActivity extends NetcoDataActivityWithDrawer implements
        AdapterView.OnItemClickListener {
    private StatFragmentPagerAdapter mFragmentPagerAdapter;
    private ViewPager mPager;

    /**
     * Page count. It matches the three TYPE constants, because getItem indexes _type by position
     * and a larger value would run past the array.
     */
    private static int MAX_PAGE = 3;
    /**
     * TYPE constants in declaration order, so position 0 maps to ATTAQUE, 1 to DEFENSE and 2 to
     * EVOLUTION.
     */
    private static TYPE[] _type = TYPE.values();

    public enum TYPE {
        ATTAQUE, DEFENSE, EVOLUTION;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPager = (ViewPager) findViewById(R.id.pager);
        mFragmentPagerAdapter = new StatFragmentPagerAdapter(
                getSupportFragmentManager());
        mPager.setAdapter(mFragmentPagerAdapter);
        CirclePageIndicator titleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        titleIndicator.setViewPager(mPager);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_statistiques_view_pager;
    }

    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        switch (workerType) {
            default:
                break;
        }
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
        Toast.makeText(getApplicationContext(), "Error connection",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Static, so it holds no reference to the activity and reads only the static page table.
     */
    private static class StatFragmentPagerAdapter extends FragmentPagerAdapter {

        public StatFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The fragment manager calls this only for pages it does not already hold; each call
         * creates a new fragment for the TYPE at that position, so position 2 gives EVOLUTION. No
         * current constant reaches the default branch.
         */
        @Override
        public Fragment getItem(int position) {
            StatistiquesFragment result;
            switch (_type[position]) {
                case ATTAQUE:
                    result = StatistiquesFragment.newInstance(TYPE.ATTAQUE);
                    break;
                case DEFENSE:
                    result = StatistiquesFragment.newInstance(TYPE.DEFENSE);
                    break;
                case EVOLUTION:
                    result = StatistiquesFragment.newInstance(TYPE.EVOLUTION);
                    break;
                default:
                    result = StatistiquesFragment.newInstance(TYPE.ATTAQUE);
                    break;

            }

            return result;
        }

        @Override
        public int getCount() {
            return MAX_PAGE;
        }
    }

    @Override
    public int getRibbonMenuId() {
        return R.id.ribbon_menu_team_stats;
    }
}
