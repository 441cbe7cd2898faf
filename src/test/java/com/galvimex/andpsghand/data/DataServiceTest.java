/*
 * Requests each DataService worker through RequestingActivity, as a screen would, and checks the
 * parsed Bundle that comes back: counts, order, fields and paging. load() starts a request and
 * waits until the activity has either a success Bundle or its failed flag, then fails the test
 * unless it succeeded; params() builds a Bundle holding one int. The last two tests send requests
 * to a local HttpServer or ask for a type without a worker, and expect the failed flag instead.
 * setUp calls StandIn.start() and builds a fresh activity before every test.
 */
package com.galvimex.andpsghand.data;

import android.os.Bundle;

import com.galvimex.andpsghand.bo.DailyMotionVideo;
import com.galvimex.andpsghand.bo.ItemAlbums;
import com.galvimex.andpsghand.bo.ItemCalendar;
import com.galvimex.andpsghand.bo.ItemShop;
import com.galvimex.andpsghand.bo.ItemStatistiques;
import com.galvimex.andpsghand.bo.PsgNews;
import com.galvimex.andpsghand.bo.PsgPlayer;
import com.galvimex.andpsghand.bo.PsgStaff;
import com.galvimex.andpsghand.bo.RankingItem;
import com.galvimex.andpsghand.data.DataService.WORKER_TYPE;
import com.galvimex.andpsghand.testing.RequestingActivity;
import com.galvimex.andpsghand.testing.StandIn;
import com.galvimex.andpsghand.utils.Type;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Each club feed, requested as the screens do, runs its worker in DataService against the stand-in
 * server and comes back parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    /**
     * Holds the last answer in its success and failed fields, which the tests poll.
     */
    private RequestingActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = Robolectric.buildActivity(RequestingActivity.class).setup().get();
    }

    /**
     * Asserts success, so a failed request is reported as "request failed" and not as a null
     * pointer further on.
     */
    private Bundle load(WORKER_TYPE type, Bundle params) {
        activity.load(type, params);
        // Either outcome ends the wait, and the assertion then tells the two apart.
        StandIn.await(() -> activity.success != null || activity.failed);
        assertTrue("request failed", activity.success != null);
        return activity.success;
    }

    private static Bundle params(String key, int value) {
        Bundle params = new Bundle();
        params.putInt(key, value);
        return params;
    }

    @Test
    public void newsOfACategoryComePageByPage() {
        // The category is passed as the Type's ordinal and the page as an int starting at 1.
        Bundle first = params("type", Type.ACTU.ordinal());
        first.putInt("page", 1);
        ArrayList<PsgNews> page1 = load(WORKER_TYPE.GET_NEWS, first).getParcelableArrayList("result");
        Bundle second = params("type", Type.ACTU.ordinal());
        second.putInt("page", 2);
        ArrayList<PsgNews> page2 = load(WORKER_TYPE.GET_NEWS, second).getParcelableArrayList("result");
        // The match category is asked for without a page number.
        ArrayList<PsgNews> match = load(WORKER_TYPE.GET_NEWS, params("type", Type.MATCH.ordinal()))
                .getParcelableArrayList("result");

        assertEquals(5, page1.size());
        assertEquals(5, page2.size());
        assertEquals(4, match.size());
        // Each id across the three answers is unique: ids.add returns false on a repeat, and the
        // assertion would then fail.
        Set<Long> ids = new HashSet<>();
        for (PsgNews news : page1) {
            ids.add(news.id);
            assertTrue(news.title != null && news.date != null && news.content != null);
        }
        for (PsgNews news : page2) {
            assertTrue(ids.add(news.id));
        }
        for (PsgNews news : match) {
            assertTrue(ids.add(news.id));
        }
    }

    @Test
    public void calendarHasMatchesBeforeAndAfterToday() {
        ArrayList<ItemCalendar> matches = load(WORKER_TYPE.GET_CALENDAR, null).getParcelableArrayList("result");
        // The check holds only if the matches' dates fall on both sides of the current time.
        Date now = new Date();
        int past = 0;
        for (ItemCalendar match : matches) {
            past += match.originalDate.before(now) ? 1 : 0;
        }
        assertEquals(13, matches.size());
        assertTrue(past > 0 && past < matches.size());
    }

    @Test
    public void rankingIsTheLeagueTableInOrder() {
        ArrayList<RankingItem> table = load(WORKER_TYPE.GET_CLASSEMENT, null).getParcelableArrayList("result");
        assertEquals(8, table.size());
        // The ranking's fields are strings, position and points included.
        assertEquals("1", table.get(0).position);
        assertEquals("Paris", table.get(0).equipeNom);
        assertEquals("23", table.get(0).totalPoint);
        assertEquals("8", table.get(7).position);
    }

    @Test
    public void statsGiveAttackDefenceAndEvolutionInThatOrder() {
        Bundle stats = load(WORKER_TYPE.GET_STATISTIQUES, null);
        ArrayList<String> index = stats.getStringArrayList("index");
        // The index list names the Bundle's other keys, in order.
        assertEquals(Arrays.asList("attaque", "defense", "evolution"), index);
        ArrayList<ItemStatistiques> attack = stats.getParcelableArrayList("attaque");
        ArrayList<ItemStatistiques> defence = stats.getParcelableArrayList("defense");
        assertEquals(8, attack.size());
        // Attack is ordered by goals scored, most first, and defence by goals conceded, fewest
        // first; only the first two rows of each are compared.
        assertTrue(attack.get(0).totalbutpour >= attack.get(1).totalbutpour);
        assertTrue(defence.get(0).totalbutcontre <= defence.get(1).totalbutcontre);
        // Evolution has seven entries, while attack has eight.
        assertEquals(7, stats.getParcelableArrayList("evolution").size());
    }

    @Test
    public void albumsComeWithTheirPhotos() {
        ArrayList<ItemAlbums> albums = load(WORKER_TYPE.GET_ALBUMS, params("page", 1)).getParcelableArrayList("result");
        assertEquals(5, albums.size());
        assertEquals(3, albums.get(0).getItems().size());
        // Page 3 comes back as an empty list, not as a failure.
        assertTrue(load(WORKER_TYPE.GET_ALBUMS, params("page", 3)).getParcelableArrayList("result").isEmpty());
    }

    @Test
    public void videosHaveTheirDailymotionLinks() {
        ArrayList<DailyMotionVideo> videos = load(WORKER_TYPE.GET_VIDEOS_DAILY, params("page", 1))
                .getParcelableArrayList("result");
        assertEquals(10, videos.size());
        assertTrue(videos.get(0).link.startsWith("http://www.dailymotion.com/video/"));
    }

    @Test
    public void playersAreThoseOfTheSeason() {
        ArrayList<PsgPlayer> players = load(WORKER_TYPE.GET_PLAYERS, null).getParcelableArrayList("result");
        assertEquals(5, players.size());
        assertEquals("1", players.get(0).number);
        assertTrue(players.get(0).goalkeeper);
    }

    @Test
    public void staffHaveTheirFunction() {
        ArrayList<PsgStaff> staff = load(WORKER_TYPE.GET_STAFF, null).getParcelableArrayList("result");
        assertEquals(3, staff.size());
        assertEquals("Entraîneur", staff.get(0).function);
    }

    @Test
    public void shopListsItsItems() {
        ArrayList<ItemShop> items = load(WORKER_TYPE.GET_SHOP, null).getParcelableArrayList("result");
        assertEquals(3, items.size());
        assertEquals(80, items.get(0).price);
    }

    @Test
    public void clubInfoIsTheColdArticleAsked() {
        // The id chooses the article: 1506 gives the club text and 1410 the plans text.
        PsgNews club = load(WORKER_TYPE.GET_MAPS_INFO, params("id", 1506)).getParcelable("result");
        PsgNews plans = load(WORKER_TYPE.GET_MAPS_INFO, params("id", 1410)).getParcelable("result");
        assertTrue(club.content.contains("Le club"));
        assertTrue(plans.content.contains("Venir"));
        // An unknown id still succeeds, with no result in the Bundle.
        assertNull(load(WORKER_TYPE.GET_MAPS_INFO, params("id", 1)).getParcelable("result"));
    }

    @Test
    public void aServerErrorOrABodyThatIsNotJsonIsAnError() throws Exception {
        // Both a 500 status and a 200 whose body is HTML must end with the failed flag.
        for (final int status : new int[] {500, 200}) {
            // Port 0 lets the system pick a free port, which is read back through getAddress().
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                byte[] body = "<html>maintenance</html>".getBytes();
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            try {
                // Requests go to this local server instead.
                StandIn.proxyTo(server.getAddress().getPort());
                activity.load(WORKER_TYPE.GET_NEWS, params("page", 1));
                StandIn.await(() -> activity.success != null || activity.failed);
                assertTrue(activity.failed);
            } finally {
                // stop(0) closes the server at once, and StandIn.start() puts back the usual
                // routing for the next status and for later tests.
                server.stop(0);
                StandIn.start();
            }
        }
    }

    @Test
    public void aTypeWithoutWorkerIsAnError() {
        // DataService has no worker for GET_HOME_HEADER, so the request must end with the failed
        // flag.
        activity.load(WORKER_TYPE.GET_HOME_HEADER, null);
        StandIn.await(() -> activity.success != null || activity.failed);
        assertTrue(activity.failed);
    }
}
