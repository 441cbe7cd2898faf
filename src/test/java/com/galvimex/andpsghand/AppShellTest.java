package com.galvimex.andpsghand;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andpsghand.phone.AlbumsActivity;
import com.galvimex.andpsghand.phone.CalendarActivity;
import com.galvimex.andpsghand.phone.ClassementActivity;
import com.galvimex.andpsghand.phone.ClubActivity;
import com.galvimex.andpsghand.phone.CompoActivity;
import com.galvimex.andpsghand.phone.FotoFanActivity;
import com.galvimex.andpsghand.phone.HomeActivity;
import com.galvimex.andpsghand.phone.NewsActivity;
import com.galvimex.andpsghand.phone.PlansInfosActivity;
import com.galvimex.andpsghand.phone.ShareActivity;
import com.galvimex.andpsghand.phone.ShopActivity;
import com.galvimex.andpsghand.phone.SocialTwitterActivity;
import com.galvimex.andpsghand.phone.SoirDeMatchActivity;
import com.galvimex.andpsghand.phone.StatistiquesActivity;
import com.galvimex.andpsghand.phone.TicketsActivity;
import com.galvimex.andpsghand.phone.VideosActivity;
import com.galvimex.andpsghand.testing.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the home screen and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void splashOpensHomeAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsTheLatestNewsAndThePreviousAndNextMatch() {
        StandIn.start();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager carousel = (ViewPager) home.findViewById(R.id.viewPager);
        final ViewPager matches = (ViewPager) home.findViewById(R.id.home_matches);
        StandIn.await(() -> carousel.getAdapter().getCount() > 0 && matches.getAdapter() != null);
        assertEquals(5, carousel.getAdapter().getCount());
        assertEquals(1, ((ViewSwitcher) home.findViewById(R.id.viewPagerSwitcher)).getDisplayedChild());
        assertEquals(2, matches.getAdapter().getCount());
        StandIn.await(() -> matches.getChildCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < matches.getChildCount(); i++) {
            titles.add(((TextView) matches.getChildAt(i).findViewById(R.id.match_title)).getText().toString());
        }
        assertTrue(titles.containsAll(Arrays.asList(home.getString(R.string.prev_title), home.getString(R.string.next_title))));
    }

    /**
     * Home is the current screen: its entry only closes the drawer.
     */
    @Test
    public void theDrawerOpensEachEntrysScreen() {
        StandIn.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.menu);
        List<String> opened = new ArrayList<>();
        for (int group = 0; group < menu.getExpandableListAdapter().getGroupCount(); group++) {
            int children = menu.getExpandableListAdapter().getChildrenCount(group);
            long[] entries = new long[Math.max(children, 1)];
            for (int child = 0; child < children; child++) {
                entries[child] = ExpandableListView.getPackedPositionForChild(group, child);
            }
            if (children == 0) {
                entries[0] = ExpandableListView.getPackedPositionForGroup(group);
            } else {
                menu.expandGroup(group);
            }
            for (long entry : entries) {
                int position = menu.getFlatListPosition(entry);
                menu.performItemClick(new View(home), position, menu.getItemIdAtPosition(position));
                Intent started = shadowOf(home).getNextStartedActivity();
                opened.add(started == null ? "-" : started.getComponent().getShortClassName() + started.getStringExtra("type"));
            }
        }
        assertEquals(Arrays.asList("-", ".phone.NewsActivitynull", ".phone.NewsActivitynull", ".phone.CompoActivitynull",
                ".phone.ClassementActivitynull", ".phone.StatistiquesActivitynull", ".phone.CalendarActivitynull",
                ".phone.VideosActivitynull", ".phone.TicketsActivityfacebook", ".phone.SocialTwitterActivitynull",
                ".phone.FotoFanActivitynull", ".phone.TicketsActivityinstagram", ".phone.AlbumsActivitynull",
                ".phone.TicketsActivitynull", ".phone.ShopActivitynull", ".phone.SoirDeMatchActivitynull",
                ".phone.PlansInfosActivitynull", ".phone.ClubActivitynull", ".phone.ShareActivitynull"), opened);
    }
}
