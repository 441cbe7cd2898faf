/*
 * Checks the app's shell under Robolectric: the splash hands off to the home screen only after its
 * delay, home fills its news carousel and its match pager, and the side drawer marks the current
 * screen and opens each entry's activity. The tests that build home or a news screen call
 * StandIn.start() first, and they wait with StandIn.await before asserting on anything that loads
 * later. Activities that get started are read back one at a time through getNextStartedActivity on
 * the shadow of the activity that started them.
 */
package com.galvimex.andpsghand;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.phone.HomeActivity;
import com.galvimex.andpsghand.phone.NewsActivity;
import com.galvimex.andpsghand.testing.StandIn;
import com.galvimex.andpsghand.utils.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, the home screen and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void splashOpensHomeAfterItsDelay() {
        // setup() takes the activity through create, start and resume; after that the clock is
        // moved on by hand so the splash's delayed hand-off can be timed.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 3000 ms nothing has been started yet, so the delay is longer than that;
        // idleMainLooper runs only the tasks that fall due within the time it advances.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // 700 ms more (3700 ms in all) is enough for the hand-off, so the delay lies somewhere
        // above 3000 ms and at most 3700 ms.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Besides starting home, the splash finishes itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsTheLatestNewsAndThePreviousAndNextMatch() {
        // StandIn.start() runs before the activity is built, because setup() already runs the
        // activity's onCreate.
        StandIn.start();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager carousel = (ViewPager) home.findViewById(R.id.viewPager);
        final ViewPager matches = (ViewPager) home.findViewById(R.id.home_matches);
        // Both pagers fill later, so the wait ends only once the carousel has items and the match
        // pager has an adapter; the counts are read after that.
        StandIn.await(() -> carousel.getAdapter().getCount() > 0 && matches.getAdapter() != null);
        // Five news items in the carousel.
        assertEquals(5, carousel.getAdapter().getCount());
        // Once the carousel is filled, the switcher shows its child 1.
        assertEquals(1, ((ViewSwitcher) home.findViewById(R.id.viewPagerSwitcher)).getDisplayedChild());
        // Two match pages: the previous match and the next match.
        assertEquals(2, matches.getAdapter().getCount());
        // A count of 2 in the adapter does not mean both pages exist yet as child views, and the
        // loop below reads the child views, so it waits for them.
        StandIn.await(() -> matches.getChildCount() == 2);
        List<String> titles = new ArrayList<>();
        // A ViewPager's child order need not follow page order, so the titles are collected and
        // checked with containsAll rather than by position.
        for (int i = 0; i < matches.getChildCount(); i++) {
            titles.add(((TextView) matches.getChildAt(i).findViewById(R.id.match_title)).getText().toString());
        }
        assertTrue(titles.containsAll(Arrays.asList(home.getString(R.string.prev_title), home.getString(R.string.next_title))));
    }

    @Test
    public void theDrawerShowsTheCurrentScreensEntrySelectedInItsOpenGroup() {
        StandIn.start();
        // The intent from IntentActionHelper for the ACTU type opens NewsActivity the way the
        // drawer does.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, IntentActionHelper.getNewsActionIntent(
                RuntimeEnvironment.getApplication(), Type.ACTU.ordinal())).setup().get();
        ExpandableListView menu = (ExpandableListView) news.findViewById(R.id.menu);
        // Group 1 holds the news entries, and it is open because its screen is the current one.
        assertTrue(menu.isGroupExpanded(1));
        // The packed position (group 1, child 0) is the ACTU entry; getFlatListPosition turns it
        // into the adapter's row index, which depends on which groups are open.
        int actu = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        assertTrue(menu.getAdapter().getView(actu, null, menu).isSelected());
        // The next row, child 1 of the same group, is not selected, so only the current screen's
        // entry is marked.
        assertFalse(menu.getAdapter().getView(actu + 1, null, menu).isSelected());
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
        // Walks every group: a group with children gives each child as an entry, and a group
        // without children is one entry itself.
        for (int group = 0; group < menu.getExpandableListAdapter().getGroupCount(); group++) {
            int children = menu.getExpandableListAdapter().getChildrenCount(group);
            // The array has at least one slot, so a childless group still has room for its own
            // packed group position, which is set just below.
            long[] entries = new long[Math.max(children, 1)];
            for (int child = 0; child < children; child++) {
                entries[child] = ExpandableListView.getPackedPositionForChild(group, child);
            }
            if (children == 0) {
                entries[0] = ExpandableListView.getPackedPositionForGroup(group);
            } else {
                // A group's children get flat-list positions only while it is open, so each group
                // with children is expanded before its entries are clicked.
                menu.expandGroup(group);
            }
            for (long entry : entries) {
                int position = menu.getFlatListPosition(entry);
                // A new empty View is passed as the clicked row; the click goes through the list's
                // normal item-click path.
                menu.performItemClick(new View(home), position, menu.getItemIdAtPosition(position));
                Intent started = shadowOf(home).getNextStartedActivity();
                // Records "-" when nothing was started, otherwise the short class name followed by
                // the "type" extra, so a trailing "null" marks an entry without that extra.
                opened.add(started == null ? "-" : started.getComponent().getShortClassName() + started.getStringExtra("type"));
            }
        }
        // Nineteen entries in menu order. The two entries that open TicketsActivity differ only in
        // their type extra, "facebook" for the first and none for the second.
        assertEquals(Arrays.asList("-", ".phone.NewsActivitynull", ".phone.NewsActivitynull", ".phone.CompoActivitynull",
                ".phone.ClassementActivitynull", ".phone.StatistiquesActivitynull", ".phone.CalendarActivitynull",
                ".phone.VideosActivitynull", ".phone.TicketsActivityfacebook", ".phone.SocialTwitterActivitynull",
                ".phone.FotoFanActivitynull", ".phone.InstagramActivitynull", ".phone.AlbumsActivitynull",
                ".phone.TicketsActivitynull", ".phone.ShopActivitynull", ".phone.SoirDeMatchActivitynull",
                ".phone.PlansInfosActivitynull", ".phone.ClubActivitynull", ".phone.ShareActivitynull"), opened);
    }
}
