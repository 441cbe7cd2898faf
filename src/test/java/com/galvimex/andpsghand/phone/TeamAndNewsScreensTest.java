/*
 * Opens the news, article, calendar, ranking, stats and squad screens under Robolectric, each from
 * its drawer intent, and checks them against the data StandIn serves. setUp calls StandIn.start()
 * before each test; tests that take the server down with proxyTo restore it in a finally. titles()
 * reads the PsgNews items through the list's adapter, so the list header and items of other types
 * are left out and paging can be checked by count and order. Most checks wait with StandIn.await,
 * some selecting the last row in each round so that the next page is asked for.
 */
package com.galvimex.andpsghand.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import com.galvimex.andpsghand.adapter.NewsListAdapter;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.testing.StandIn;
import com.galvimex.andpsghand.utils.Type;
import com.squareup.timessquare.CustomCheckedTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News, calendar, ranking, stats and squad, each from its drawer entry's intent, with the
 * stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamAndNewsScreensTest {

    @Before
    public void setUp() {
        // Runs before every test, so a test that moved the proxy away never affects the next.
        StandIn.start();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static Intent drawer(Intent intent) {
        // setFlags replaces any flags already set and returns the same intent.
        return intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only PsgNews items count, so the header and any item of another type are skipped.
            if (item instanceof PsgNews) {
                titles.add(((PsgNews) item).title);
            }
        }
        return titles;
    }

    @Test
    public void newsListPagesRefreshesWithoutDuplicatesAndOpensAnArticle() {
        NewsActivity news = open(NewsActivity.class,
                drawer(IntentActionHelper.getNewsActionIntent(RuntimeEnvironment.getApplication(), Type.ACTU.ordinal())));
        final ListView list = (ListView) news.findViewById(R.id.listview);
        // header + the first page's other four, then the second page's five as the list nears its end
        StandIn.await(() -> titles(list).size() == 9);
        TextView header = (TextView) news.findViewById(R.id.news_title);
        assertEquals("VICTOIRE À DOMICILE FACE À NANTES", header.getText().toString());
        // Nine members in a set of the nine titles means no news appears twice across the pages.
        assertEquals(9, new HashSet<>(titles(list)).size());
        // the header opens its own article, whatever page came last
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent headerDetail = shadowOf(news).getNextStartedActivity();
        ArrayList<PsgNews> headerPage = headerDetail.getParcelableArrayListExtra("news");
        // The detail gets the page's list and an index into it; the title at that index,
        // uppercased, must equal the header text.
        assertEquals(header.getText().toString(), headerPage.get(headerDetail.getIntExtra("index", -1)).title.toUpperCase());

        // scrolled to the end, where the empty fourth page switches the list to its empty view
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) news.findViewById(R.id.refresh_layout);
        // Each round selects the last row again, since every new page moves the end further down.
        StandIn.await(() -> {
            list.setSelection(list.getCount() - 1);
            return list.getEmptyView() != null && !refresh.isRefreshing();
        });
        List<String> all = titles(list);
        // Ten distinct titles in all: the nine of the first two pages and one from the third.
        assertEquals(10, new HashSet<>(all).size());
        // a pull shows page 1 under the header, and asks page 2 alone; then each page once, in order
        StandIn.pullToRefresh(refresh);
        // Four means page 1 is shown alone, its first news sitting in the header.
        StandIn.await(() -> titles(list).size() == 4);
        // the layouts after page 1 (which may come late in a frame) ask their page; no service runs meanwhile
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
        StandIn.await(() -> {
            list.setSelection(list.getCount() - 1);
            return titles(list).size() >= 10 && !refresh.isRefreshing();
        });
        // The same titles in the same order as before the pull.
        assertEquals(all, titles(list));

        // The adapter holds the header at position 0, which titles() skips, so position 2 matches
        // titles index 1.
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(AffWebNewsActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<PsgNews> articles = detail.getParcelableArrayListExtra("news");
        assertEquals(titles(list).get(1), articles.get(detail.getIntExtra("index", -1)).title);
    }

    @Test
    public void newsPullWithNoNetworkKeepsTheListAndPagingGoesOn() throws Exception {
        NewsActivity news = open(NewsActivity.class,
                drawer(IntentActionHelper.getNewsActionIntent(RuntimeEnvironment.getApplication(), Type.ACTU.ordinal())));
        final ListView list = (ListView) news.findViewById(R.id.listview);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) news.findViewById(R.id.refresh_layout);
        StandIn.await(() -> titles(list).size() == 9 && !refresh.isRefreshing());
        List<String> before = titles(list);
        // From here requests get no answer, until start() in the finally.
        StandIn.proxyTo(StandIn.freePort());
        try {
            StandIn.pullToRefresh(refresh);
            // The failed pull must still stop the spinner.
            StandIn.await(() -> !refresh.isRefreshing());
        } finally {
            StandIn.start();
        }
        // the network is back: scrolling on brings page 3 once, after the list as it was
        StandIn.await(() -> {
            list.setSelection(list.getCount() - 1);
            return titles(list).contains("Le calendrier de la saison est publié") && !refresh.isRefreshing();
        });
        assertEquals(10, new HashSet<>(titles(list)).size());
        // The first nine titles are those from before the pull, so the failed pull left the list
        // untouched.
        assertEquals(before, titles(list).subList(0, 9));
        assertEquals("VICTOIRE À DOMICILE FACE À NANTES", ((TextView) news.findViewById(R.id.news_title)).getText().toString());
    }

    @Test
    public void newsDetailSwipesBetweenArticlesAndShares() {
        NewsActivity news = open(NewsActivity.class,
                drawer(IntentActionHelper.getNewsActionIntent(RuntimeEnvironment.getApplication(), Type.MATCH.ordinal())));
        final ListView list = (ListView) news.findViewById(R.id.listview);
        // The match type has three news.
        StandIn.await(() -> titles(list).size() == 3);
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(news).getNextStartedActivity();
        ArrayList<PsgNews> articles = intent.getParcelableArrayListExtra("news");

        AffWebNewsActivity detail = open(AffWebNewsActivity.class, intent);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
        assertEquals(articles.size(), pager.getAdapter().getCount());
        // The pager holds one page per article passed, and this check requires it to start at page
        // 0 although row 1 was tapped.
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // Share uses the current page, so after moving to page 1 its text carries that article's
        // link.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(articles.get(1).link));
    }

    /** The news of matches, and the article of its second row. */
    private static AffWebNewsActivity article() {
        // Reaches the article the way a user does: the match news, then a tap on row 1.
        NewsActivity news = open(NewsActivity.class,
                drawer(IntentActionHelper.getNewsActionIntent(RuntimeEnvironment.getApplication(), Type.MATCH.ordinal())));
        final ListView list = (ListView) news.findViewById(R.id.listview);
        StandIn.await(() -> titles(list).size() == 3);
        list.performItemClick(list.getChildAt(1), 1, 0);
        return open(AffWebNewsActivity.class, shadowOf(news).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void anArticleOnADenseScreenShowsItsTextAtItsSizeAndTheFontMenuGrowsIt() {
        AffWebNewsActivity detail = article();
        TextView title = (TextView) detail.findViewById(R.id.title);
        WebView content = (WebView) detail.findViewById(R.id.content);
        float scale = detail.getResources().getDisplayMetrics().scaledDensity;
        // The title starts at its default dimension, within half a pixel, and the web text at 16.
        assertEquals(detail.getResources().getDimension(R.dimen.default_title_size), title.getTextSize(), 0.5f);
        assertEquals(16, content.getSettings().getDefaultFontSize());
        // a step of the font menu grows the title and the text alike, from 20 and 16
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.menu_size));
        // The title's pixel size divided by the scaled density gives sp; it must stay 4 above the
        // web view's new default size, as 20 was above 16.
        assertEquals(content.getSettings().getDefaultFontSize() + 4, title.getTextSize() / scale, 0.5f);
    }

    @Test
    public void aVideoLeftFullscreenWithBackTurnsTheArticleBackToPortrait() {
        AffWebNewsActivity detail = article();
        WebView content = (WebView) detail.findViewById(R.id.content);
        // A plain frame is handed to onShowCustomView as the full-screen view.
        FrameLayout video = new FrameLayout(detail);
        shadowOf(content).getWebChromeClient().onShowCustomView(video, () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        ((View) video.getParent()).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
    }

    @Test
    public void aNewsWithNoImageNorDateShowsItsRow() throws Exception {
        NewsActivity news = open(NewsActivity.class,
                drawer(IntentActionHelper.getNewsActionIntent(RuntimeEnvironment.getApplication(), Type.ACTU.ordinal())));
        ListView list = (ListView) news.findViewById(R.id.listview);
        // An adapter built directly renders one news with an empty image and an empty date; its
        // title comes out uppercased.
        NewsListAdapter rows = new NewsListAdapter(news, R.layout.list_item_loader);
        rows.addAll(java.util.Collections.singletonList(new PsgNews(new JSONObject("{\"title\":\"Brève\",\"img\":\"\",\"pubdate\":\"\"}"))));
        View row = rows.getView(0, null, list);
        assertEquals("BRÈVE", ((TextView) row.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void newsOpenedAgainFromTheDrawerWithTheOtherTypeLoadsThatType() {
        // The controller is kept so that the lifecycle steps below can be driven on the same
        // instance.
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class,
                drawer(IntentActionHelper.getNewsActionIntent(RuntimeEnvironment.getApplication(), Type.ACTU.ordinal()))).setup().visible();
        NewsActivity news = controller.get();
        final ListView list = (ListView) news.findViewById(R.id.listview);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) news.findViewById(R.id.refresh_layout);
        // its pages are in, and the layouts after them ask no more
        StandIn.await(() -> {
            // Idling in each round runs the layouts that could ask for more pages, so the loop
            // ends only when no request is pending.
            ShadowLooper.idleMainLooper();
            return titles(list).size() > 3 && !refresh.isRefreshing();
        });
        controller.pause().stop();
        // newIntent delivers the match type to the same activity while it is stopped, then restart
        // brings it back to the front.
        controller.newIntent(drawer(IntentActionHelper.getNewsActionIntent(RuntimeEnvironment.getApplication(), Type.MATCH.ordinal())));
        controller.restart().start().resume();
        // The page title changes at once; the list shows the new type only after a pull.
        assertEquals(news.getString(R.string.menu_actu_match), ((TextView) news.findViewById(R.id.news_page_title)).getText().toString());
        // a pull shows the news of matches
        StandIn.pullToRefresh(refresh);
        StandIn.await(() -> titles(list).size() == 3);
    }

    /**
     * Depth-first walk that adds every calendar cell to the given list and returns that list.
     */
    private static List<CustomCheckedTextView> cells(View view, List<CustomCheckedTextView> into) {
        if (view instanceof CustomCheckedTextView) {
            into.add((CustomCheckedTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void calendarShowsTheNextMatchAndTheMatchOfATappedDay() {
        CalendarActivity calendar = open(CalendarActivity.class,
                drawer(IntentActionHelper.getCalendarActionIntent(RuntimeEnvironment.getApplication())));
        StandIn.await(() -> calendar.findViewById(R.id.vca_title) != null);
        // the match of today, at 20:00, is the next one
        assertTrue(((TextView) calendar.findViewById(R.id.vca_title)).getText().toString().contains("Journée 7"));
        assertEquals("DUNKERQUE", ((TextView) calendar.findViewById(R.id.vca_ville_right)).getText().toString());

        // a week before or after today, whichever is in this month
        java.util.Calendar day = java.util.Calendar.getInstance();
        int month = day.get(java.util.Calendar.MONTH);
        day.add(java.util.Calendar.DAY_OF_MONTH, 7);
        String journee = "Journée 8";
        // Example: on the 28th of a 30-day month, adding 7 lands on the 5th of the next month, so
        // 14 days are taken off to reach the 21st, expecting Journée 6.
        if (day.get(java.util.Calendar.MONTH) != month) {
            day.add(java.util.Calendar.DAY_OF_MONTH, -14);
            journee = "Journée 6";
        }
        String number = String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH));
        for (CustomCheckedTextView cell : cells(calendar.findViewById(R.id.calendar), new ArrayList<>())) {
            // Only enabled cells showing that day number are tapped.
            if (cell.getEnabled() && number.contentEquals(cell.getText())) {
                cell.performClick();
            }
        }
        assertTrue(((TextView) calendar.findViewById(R.id.vca_title)).getText().toString().contains(journee));
    }

    @Test
    public void rankingHighlightsTheClubsRow() {
        ClassementActivity ranking = open(ClassementActivity.class,
                drawer(IntentActionHelper.getRankingActionIntent(RuntimeEnvironment.getApplication())));
        final ListView list = (ListView) ranking.findViewById(R.id.listview);
        StandIn.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        // Eight clubs; row 0 is PARIS, colored rouge_light and selected.
        assertEquals(8, list.getAdapter().getCount());
        TextView town = (TextView) list.getChildAt(0).findViewById(R.id.town);
        assertEquals("PARIS", town.getText().toString());
        assertEquals(ranking.getResources().getColor(R.color.rouge_light), town.getCurrentTextColor());
        assertEquals(0, list.getSelectedItemPosition());
    }

    @Test
    public void rankingWithNoNetworkStopsItsSpinner() throws Exception {
        // The ranking request gets no answer, and its progress layout must go from visible to
        // gone.
        StandIn.proxyTo(StandIn.freePort());
        try {
            ClassementActivity ranking = open(ClassementActivity.class,
                    drawer(IntentActionHelper.getRankingActionIntent(RuntimeEnvironment.getApplication())));
            final View progress = ranking.findViewById(R.id.progress_layout);
            assertEquals(View.VISIBLE, progress.getVisibility());
            StandIn.await(() -> progress.getVisibility() == View.GONE);
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void statsShowAttackDefenceAndEvolutionPages() {
        StatistiquesActivity stats = open(StatistiquesActivity.class,
                drawer(IntentActionHelper.getStatistiquesActionIntent(RuntimeEnvironment.getApplication())));
        ViewPager pager = (ViewPager) stats.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 0 is the pager's first child right after opening; its list fills with 8 rows,
        // NANTES first.
        final ListView attack = (ListView) pager.getChildAt(0).findViewById(R.id.listview);
        StandIn.await(() -> attack.getAdapter() != null && attack.getAdapter().getCount() == 8);
        TextView best = (TextView) attack.getChildAt(0).findViewById(R.id.town);
        assertEquals("NANTES", best.getText().toString());
    }

    @Test
    public void statsTurnedShowTheirPagesAgain() {
        ActivityController<StatistiquesActivity> controller = Robolectric.buildActivity(StatistiquesActivity.class,
                drawer(IntentActionHelper.getStatistiquesActionIntent(RuntimeEnvironment.getApplication()))).setup().visible();
        // recreate() destroys and rebuilds the activity as a configuration change does; the new
        // instance's pager must fill its attack list again.
        controller.recreate();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        final ListView attack = (ListView) pager.getChildAt(0).findViewById(R.id.listview);
        StandIn.await(() -> attack.getAdapter() != null && attack.getAdapter().getCount() == 8);
    }

    @Test
    public void squadListsPlayersThenStaff() {
        CompoActivity squad = open(CompoActivity.class,
                drawer(IntentActionHelper.getCompoActionIntent(RuntimeEnvironment.getApplication())));
        final ListView list = (ListView) squad.findViewById(R.id.listview);
        StandIn.await(() -> list.getAdapter().getCount() == 8);
        // getView builds each row directly, so rows off screen can be read: positions 0 to 4 are
        // players and position 5 is the coach.
        View goalkeeper = list.getAdapter().getView(0, null, list);
        assertEquals("Luc Martin", ((TextView) goalkeeper.findViewById(R.id.compo_name)).getText().toString());
        assertEquals("N° 1 - Gardien", ((TextView) goalkeeper.findViewById(R.id.compo_detail)).getText().toString());
        View coach = list.getAdapter().getView(5, null, list);
        assertEquals("Entraîneur", ((TextView) coach.findViewById(R.id.compo_detail)).getText().toString());
    }

    @Test
    public void newsWithTheServerDownShowsNoResultsThenAPullFillsTheList() throws Exception {
        StandIn.proxyTo(StandIn.freePort());
        NewsActivity news;
        final ListView list;
        try {
            news = open(NewsActivity.class,
                    drawer(IntentActionHelper.getNewsActionIntent(RuntimeEnvironment.getApplication(), Type.ACTU.ordinal())));
            list = (ListView) news.findViewById(R.id.listview);
            StandIn.await(() -> list.getEmptyView() != null);
            // With nothing loaded, the parent of news_image is gone and textNoResults is the empty
            // view.
            assertEquals(View.GONE, ((View) news.findViewById(R.id.news_image).getParent()).getVisibility());
            assertEquals(R.id.textNoResults, list.getEmptyView().getId());
        } finally {
            StandIn.start();
        }
        // the network is back: a pull asks for the first page again, then paging goes on
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) news.findViewById(R.id.refresh_layout);
        StandIn.pullToRefresh(refresh);
        // Nine titles again, page 1 then page 2, with none repeated.
        StandIn.await(() -> titles(list).size() == 9 && !refresh.isRefreshing());
        assertEquals(9, new HashSet<>(titles(list)).size());
    }
}
