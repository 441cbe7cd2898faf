/*
 * Pages between the previous and next match, taken from a map keyed "prev" and "next". Each page
 * is a MatchHomeFragment whose arguments carry the match, its type ordinal and an index. With both
 * matches present there are two pages, previous then next. Otherwise there is a single page, which
 * shows the previous match if it exists and the next one if not. setFragmentForPosition keeps the
 * fragment given for each position.
 */
package com.galvimex.andpsghand.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galvimex.andpsghand.bo.ItemCalendar;
import com.galvimex.andpsghand.fragment.MatchHomeFragment;
import com.galvimex.utils.adapter.NetcoFragmentPagerAdapter;

import java.util.Map;

public class MatchPrevNextPagerAdapter extends NetcoFragmentPagerAdapter {

    private Map<String, ItemCalendar> matchMap;
    private Bundle payload;
    private Context mContext;
    private ItemCalendar prev;
    private ItemCalendar next;
    private boolean haveData;
    private MatchHomeFragment mPrev;
    private MatchHomeFragment mNext;
    private boolean isInterseason;

    public MatchPrevNextPagerAdapter(FragmentManager fm, Map<String, ItemCalendar> map, Context context) {
        super(fm);
        matchMap = map;
        mContext = context;
        prev = map.get("prev");
        next = map.get("next");
        // haveData becomes true only when there is a previous match and no next one.
        if (next != null || prev == null) {
            // nothing to do
        } else {
            haveData = true;
        }
    }

    @Override
    protected void setFragmentForPosition(Fragment fragment, int position) {
        switch (position) {
        case 0:
            mPrev = (MatchHomeFragment) fragment;
            break;
        case 1:
            mNext = (MatchHomeFragment) fragment;
            break;

        default:
            break;
        }
    }

    @Override
    public Fragment getItem(int position) {
        MatchHomeFragment f = null;
        switch (position) {
        case 0:
            f = new MatchHomeFragment();
            if (prev != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("result", matchMap.get("prev"));
                // The type travels as the enum ordinal, so reordering MatchHomeFragment.TYPE
                // changes what stored values mean.
                bundle.putInt("type", MatchHomeFragment.TYPE.PREV.ordinal());
                // Index 0 is set only outside the inter-season, while the is_inter_season flag is
                // stored either way.
                if (!isInterseason) {
                    bundle.putInt("index", 0);
                }
                bundle.putBoolean("is_inter_season", isInterseason);
                f.setArguments(bundle);
            } else {
                // Without a previous match, the first page shows the next match with index 1,
                // built the same way as page 1.
                f = getSecondMatchFragment();
            }
            break;
        case 1:
            f = getSecondMatchFragment();
            break;

        default:
            break;
        }
        return f;
    }

    @Override
    public int getCount() {
        // There are two pages only when both matches exist. For example, prev present with next
        // null gives 1, and both null also gives 1.
        return next != null && prev != null ? 2 : 1;
    }

    public MatchHomeFragment getSecondMatchFragment() {
        MatchHomeFragment f2 = new MatchHomeFragment();
        Bundle bundle = new Bundle();
        // The match is read from the map again under "next", so it is null when that key is
        // absent.
        bundle.putParcelable("result", matchMap.get("next"));
        bundle.putInt("type", MatchHomeFragment.TYPE.NEXT.ordinal());
        bundle.putInt("index", 1);
        f2.setArguments(bundle);
        return f2;
    }

}
