package com.galvimex.andpsghand.phone;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.abstracts.NetcoDataActivityWithDrawer;
import com.galvimex.andpsghand.adapter.MatchPrevNextPagerAdapter;
import com.galvimex.andpsghand.bo.ItemCalendar;
import com.galvimex.andpsghand.data.DataService;
import com.galvimex.andpsghand.utils.DateUtils;
import com.galvimex.andpush.AlertFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

/**
 * The home screen: the carousel of the latest news (NewsHomeFragment in the layout) and the
 * previous and next matches, taken from the calendar. It also starts the push alerts'
 * registration and version check (AlertFragment).
 */
public class HomeActivity extends NetcoDataActivityWithDrawer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(AlertFragment.newInstance(getString(R.string.gcm_sender_id)), AlertFragment.TAG).commit();
        }
        loadRequest(DataService.WORKER_TYPE.GET_CALENDAR, null);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_home;
    }

    /**
     * As the calendar finds its nearest match: the next is the first match from today on, the
     * previous the last one before today.
     */
    @Override
    public void onRequestFinishedSuccess(DataService.WORKER_TYPE workerType, Bundle payload) {
        ArrayList<ItemCalendar> matches = payload.getParcelableArrayList("result");
        if (workerType != DataService.WORKER_TYPE.GET_CALENDAR || matches == null) {
            return;
        }
        Collections.sort(matches);
        Date today = DateUtils.getZeroTimeDate(new Date());
        HashMap<String, ItemCalendar> prevNext = new HashMap<String, ItemCalendar>();
        for (ItemCalendar match : matches) {
            if (today.compareTo(match.date) <= 0) {
                prevNext.put("next", match);
            } else if (!prevNext.containsKey("prev")) {
                prevNext.put("prev", match);
            }
        }
        ((ViewPager) findViewById(R.id.home_matches)).setAdapter(
                new MatchPrevNextPagerAdapter(getSupportFragmentManager(), prevNext, this));
    }

    @Override
    public void onRequestFinishedError(DataService.WORKER_TYPE workerType, Bundle payload) {
    }
}
