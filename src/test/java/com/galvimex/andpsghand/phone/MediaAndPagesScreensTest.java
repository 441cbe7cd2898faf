/*
 * Runs the album, photo viewer, video, web page, club, practical info and share screens under
 * Robolectric against the data StandIn serves. setUp calls StandIn.start() before each test, so a
 * test that sent requests elsewhere with proxyTo leaves the next one served. open() takes an
 * activity through create, start, resume and a first layout and makes it visible. Most checks wait
 * with StandIn.await for a list or page to settle, then read the intents the shadow activity
 * recorded, which it removes as it returns them.
 */
package com.galvimex.andpsghand.phone;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andpsghand.DailyMotionVideoActivity;
import com.galvimex.andpsghand.R;
import com.galvimex.andpsghand.bo.DailyMotionVideo;
import com.galvimex.andpsghand.bo.ItemAlbums;
import com.galvimex.andpsghand.data.CachedPhotoProvider;
import com.galvimex.andpsghand.helpers.IntentActionHelper;
import com.galvimex.andpsghand.testing.StandIn;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Albums and photos, videos, the web pages, club and practical info, and share, from their drawer
 * entries or callers, with the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaAndPagesScreensTest {

    @Before
    public void setUp() {
        // Runs before every test, so a test that moved the proxy away never affects the one after
        // it.
        StandIn.start();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Generic so each screen comes back typed; visible() attaches the window, which clicks,
        // isShown() and list child views need.
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    private static Intent entry(Intent intent) {
        // setFlags replaces any flags already set and returns the same intent, so the call can be
        // chained.
        return intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void albumsPageRefreshAndLeadToThePhotoViewer() {
        AlbumsActivity albums = open(AlbumsActivity.class, entry(IntentActionHelper.getAlbumsActionIntent(RuntimeEnvironment.getApplication())));
        final ListView list = (ListView) albums.findViewById(R.id.listview);
        // both pages, the second as the list nears its end
        StandIn.await(() -> list.getCount() == 7 && list.getChildCount() > 1);
        // Row 0 holds the first album of the first page.
        assertEquals("Victoire contre Nantes", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // the empty third page is asked (a request runs only in await's next round), then answered
        StandIn.await(() -> albums.getIntent().getIntExtra("page", 0) == 3);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) albums.findViewById(R.id.refresh_layout);
        // Turning the spinner on by hand must be undone by the screen once the pending answer
        // arrives.
        refresh.setRefreshing(true);
        StandIn.await(() -> !refresh.isRefreshing());
        // a pull loads the first page again, and paging goes on after it
        StandIn.pullToRefresh(refresh);
        StandIn.await(() -> !refresh.isRefreshing() && list.getCount() == 7);
        // A set counts distinct titles: 7 means the reload replaced the list rather than appending
        // the first page again.
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((ItemAlbums) list.getItemAtPosition(i)).title);
        }
        assertEquals(7, titles.size());

        // Row 1 is the second album; its click starts PhotosActivity with that album parcelled
        // under GET_ALBUM.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent photosIntent = shadowOf(albums).getNextStartedActivity();
        ItemAlbums album = photosIntent.getParcelableExtra(PhotosActivity.GET_ALBUM);
        assertEquals("Séance photo officielle", album.title);

        // Opened with that same intent, the photo screen lists the album's three photos; tapping
        // the third starts the viewer at position 2.
        PhotosActivity photos = open(PhotosActivity.class, photosIntent);
        ListView photoList = (ListView) photos.findViewById(R.id.listview);
        assertEquals(3, photoList.getAdapter().getCount());
        photoList.performItemClick(null, 2, 2);
        Intent viewer = shadowOf(photos).getNextStartedActivity();
        assertEquals(PhotoDetailsActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("extra_position", -1));
    }

    @Test
    public void photoViewerSharesTheSavedPhotoAndAsksBeforeSaving() throws Exception {
        AlbumsActivity albums = open(AlbumsActivity.class, entry(IntentActionHelper.getAlbumsActionIntent(RuntimeEnvironment.getApplication())));
        final ListView list = (ListView) albums.findViewById(R.id.listview);
        StandIn.await(() -> list.getCount() > 0);
        ItemAlbums album = (ItemAlbums) list.getItemAtPosition(0);
        // launch() starts the viewer from the activity passed in, so its intent is read from
        // albums.
        PhotoDetailsActivity.launch(albums, album.getItems(), 0);
        Intent viewerIntent = shadowOf(albums).getNextStartedActivity();

        // an app that takes shared pictures
        ActivityInfo target = new ActivityInfo();
        target.packageName = "org.example.gallery";
        target.name = "org.example.gallery.Share";
        // Registered on the application's package manager, so the viewer's share finds a target
        // for text/plain sends.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(target);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(target.packageName, target.name), send);
        // The viewer's share goes through this provider, whose authority is checked on the shared
        // URI below.
        Robolectric.setupContentProvider(CachedPhotoProvider.class, "com.galvimex.andpsghand.provider");

        final PhotoDetailsActivity viewer = open(PhotoDetailsActivity.class, viewerIntent);
        // storage is asked for at once, for saving
        Intent permission = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(
                permission.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // swiped to, the next photo shows within its page
        pager.setCurrentItem(1);
        final ImageViewTouch[] next = new ImageViewTouch[1];
        StandIn.await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // After setCurrentItem(1) the pages sit side by side: the child whose left edge
                // equals the pager width is page 1, one width to the right of page 0.
                if (pager.getChildAt(i).getLeft() == pager.getWidth()) {
                    next[0] = (ImageViewTouch) pager.getChildAt(i).findViewById(R.id.image);
                }
            }
            // Waits until that page's image has a drawable and a size, so that the bitmap rect
            // read below is measured.
            return next[0] != null && next[0].getDrawable() != null && next[0].getWidth() > 0;
        });
        RectF shown = next[0].getBitmapRect();
        // In the image view's coordinates the bitmap rect must overlap the view horizontally, so
        // part of the photo is on screen.
        assertTrue(shown.right > 0 && shown.left < next[0].getWidth());
        pager.setCurrentItem(0);
        // shared again until the photo has arrived: then it goes with the share
        final Uri[] shared = new Uri[1];
        // Each round either reads the chooser started by the last click or clicks more again. A
        // share without a stream leaves shared[0] null, so the next round clicks once more.
        StandIn.await(() -> {
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            if (chooser != null) {
                Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                shared[0] = share.getParcelableExtra(Intent.EXTRA_STREAM);
            } else {
                viewer.findViewById(R.id.more).performClick();
            }
            return shared[0] != null;
        });
        Uri photo = shared[0];
        assertEquals("com.galvimex.andpsghand.provider", photo.getAuthority());
        // The first two bytes must be 0xFF 0xD8, the start-of-image marker every JPEG file begins
        // with.
        try (InputStream in = viewer.getContentResolver().openInputStream(photo)) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            assertEquals((byte) 0xFF, head[0]);
            assertEquals((byte) 0xD8, head[1]);
        }

        // Grants storage through the callback before Save is tapped.
        viewer.onRequestPermissionsResult(200, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        viewer.findViewById(R.id.save).performClick();
        // Idling the main looper runs whatever Save posted before the requests are counted.
        ShadowLooper.idleMainLooper();
        DownloadManager downloads = (DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request reached the shadow download manager.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        viewer.findViewById(R.id.done).performClick();
        assertTrue(viewer.isFinishing());

        // storage granted before: Save works without asking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoDetailsActivity again = open(PhotoDetailsActivity.class, viewerIntent);
        DownloadManager againDownloads = (DownloadManager) again.getSystemService(Context.DOWNLOAD_SERVICE);
        // Counted before the click because this download manager already holds earlier requests;
        // the check is only that Save adds at least one.
        int saved = shadowOf(againDownloads).getRequestCount();
        again.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        // (the first viewer's page, never paused here, saves it too)
        assertTrue(shadowOf(againDownloads).getRequestCount() > saved);
    }

    /**
     * Each video's link in list order, read through the adapter, so rows off screen count too.
     */
    private static List<String> links(ListView list) {
        List<String> links = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            links.add(((DailyMotionVideo) list.getItemAtPosition(i)).link);
        }
        return links;
    }

    @Test
    public void videosPageEachScreenFromTheFirstAndOpenThePlayerWhichPlaysTheVideoOnceTheAdEnds() {
        VideosActivity videos = open(VideosActivity.class, entry(IntentActionHelper.getVideosActionIntent(RuntimeEnvironment.getApplication())));
        final ListView list = (ListView) videos.findViewById(R.id.listview);
        // a page of ten, then the last two once scrolled to the end
        StandIn.await(() -> list.getCount() == 10);
        // Selecting the last of the ten brings the list's end on screen, which asks for the next
        // page, of two.
        list.setSelection(9);
        StandIn.await(() -> list.getCount() == 12);
        List<String> all = links(list);
        // a pull asks page 1 alone (the emptied list asks nothing while it is in flight), then
        // paging goes on after it
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) videos.findViewById(R.id.refresh_layout);
        StandIn.pullToRefresh(refresh);
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().size());
        StandIn.await(() -> !refresh.isRefreshing() && list.getCount() == 10);
        list.setSelection(9);
        StandIn.await(() -> list.getCount() == 12);
        // The same links in the same order as before the pull: no video lost or repeated.
        assertEquals(all, links(list));
        // A second VideosActivity, opened fresh, shows the first page again, starting with the
        // same video.
        VideosActivity again = open(VideosActivity.class, entry(IntentActionHelper.getVideosActionIntent(RuntimeEnvironment.getApplication())));
        final ListView first = (ListView) again.findViewById(R.id.listview);
        StandIn.await(() -> first.getCount() == 10);
        assertEquals("http://www.dailymotion.com/video/x800club", ((DailyMotionVideo) first.getItemAtPosition(0)).link);

        // Row 0 of the first screen; its link goes to the player under URL_EXTRA.
        list.performItemClick(null, 0, 0);
        Intent playerIntent = shadowOf(videos).getNextStartedActivity();
        assertEquals("http://www.dailymotion.com/video/x800club", playerIntent.getStringExtra("URL_EXTRA"));

        DailyMotionVideoActivity player = open(DailyMotionVideoActivity.class, playerIntent);
        // Idling lets the player load its web view: the address loaded is the embed form of the
        // link with autoplay on, and the view must be visible.
        ShadowLooper.idleMainLooper();
        WebView video = (WebView) player.findViewById(R.id.dmWebVideoView);
        assertEquals("http://www.dailymotion.com/embed/video/x800club?autoplay=1", shadowOf(video).getLastLoadedUrl());
        assertEquals(android.view.View.VISIBLE, video.getVisibility());
    }

    @Test
    public void videosWithTheServerDownShowNoResultsThenAPullFillsTheList() throws Exception {
        // (each test's setUp points the proxy at the stand-in again)
        StandIn.proxyTo(StandIn.freePort());
        VideosActivity videos = open(VideosActivity.class, entry(IntentActionHelper.getVideosActionIntent(RuntimeEnvironment.getApplication())));
        final ListView list = (ListView) videos.findViewById(R.id.listview);
        // The empty view is set once the failed load is handled.
        StandIn.await(() -> list.getEmptyView() != null);
        assertEquals(android.view.View.VISIBLE, videos.findViewById(R.id.textNoResults).getVisibility());
        // the network is back
        StandIn.start();
        // After start() a pull asks for page 1 again, and the no-results text is hidden once ten
        // videos are in.
        StandIn.pullToRefresh((SwipeRefreshLayout) videos.findViewById(R.id.refresh_layout));
        StandIn.await(() -> list.getCount() == 10);
        assertEquals(android.view.View.GONE, videos.findViewById(R.id.textNoResults).getVisibility());
    }

    @Test
    public void webPagesLoadTheirAddressAndShowTheNoConnectionPageOnError() {
        TicketsActivity tickets = open(TicketsActivity.class, entry(IntentActionHelper.getTicketsActionIntent(RuntimeEnvironment.getApplication())));
        WebView web = (WebView) tickets.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/fr/"));
        // A host lookup error fed to the page's client must replace the page with loaded data
        // holding the no_connection text.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadData().data.contains(tickets.getString(R.string.no_connection)));

        // The intent decides the page: the same activity loads a different address and reports a
        // different ribbon menu id.
        TicketsActivity facebook = open(TicketsActivity.class,
                entry(IntentActionHelper.getSocialFacebookActionIntent(RuntimeEnvironment.getApplication())));
        assertEquals(R.id.ribbon_menu_social_facebook, facebook.getRibbonMenuId());
        assertTrue(shadowOf((WebView) facebook.findViewById(R.id.webview)).getLastLoadedUrl().contains("facebook.com"));

        ShopActivity shop = open(ShopActivity.class, entry(IntentActionHelper.getShopActionIntent(RuntimeEnvironment.getApplication())));
        assertEquals("http://www.shop.example/fr/category/handball",
                shadowOf((WebView) shop.findViewById(R.id.web_content)).getLastLoadedUrl());
        SoirDeMatchActivity night = open(SoirDeMatchActivity.class,
                entry(IntentActionHelper.getSoirDeMatchActionIntent(RuntimeEnvironment.getApplication())));
        assertTrue(shadowOf((WebView) night.findViewById(R.id.web_content)).getLastLoadedUrl().contains("/fr/"));
    }

    @Test
    public void clubAndPracticalInfoShowTheirArticle() {
        ClubActivity club = open(ClubActivity.class, entry(IntentActionHelper.getClubActionIntent(RuntimeEnvironment.getApplication())));
        final WebView clubPage = (WebView) club.findViewById(R.id.webview);
        // The article arrives through loadDataWithBaseURL once fetched, so await waits for that
        // call before its data is read.
        StandIn.await(() -> shadowOf(clubPage).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(clubPage).getLastLoadDataWithBaseURL().data.contains("Fondé en 1941"));

        PlansInfosActivity plans = open(PlansInfosActivity.class, entry(IntentActionHelper.getPlansInfosActionIntent(RuntimeEnvironment.getApplication())));
        final WebView plansPage = (WebView) plans.findViewById(R.id.lpi_webview);
        StandIn.await(() -> shadowOf(plansPage).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(plansPage).getLastLoadDataWithBaseURL().data.contains("Porte de Saint-Cloud"));
    }

    @Test
    public void shareRowsStartTheirIntents() {
        ShareActivity share = open(ShareActivity.class, entry(IntentActionHelper.getShareActionIntent(RuntimeEnvironment.getApplication())));
        // Each click starts one activity, and reading it at once pairs each row with its own
        // intent.
        share.findViewById(R.id.note).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.galvimex.andpsghand",
                shadowOf(share).getNextStartedActivity().getDataString());
        share.findViewById(R.id.visitWebSite).performClick();
        assertEquals(share.getString(R.string.visit_website), shadowOf(share).getNextStartedActivity().getDataString());
        share.findViewById(R.id.reportBug).performClick();
        Intent mail = shadowOf(share).getNextStartedActivity();
        assertEquals(share.getString(R.string.support_email_receiver), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // the fragment's view took the id share: the row is the last of its children
        ViewGroup rows = (ViewGroup) share.findViewById(R.id.share);
        // The fourth child must be shown before it is clicked; its send intent carries the store
        // link in EXTRA_TEXT.
        assertTrue(rows.getChildAt(3).isShown());
        rows.getChildAt(3).performClick();
        Intent text = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
    }

    @Test
    public void albumsWithTheServerDownSayThereIsNothing() throws Exception {
        StandIn.proxyTo(StandIn.freePort());
        // The finally restores StandIn even when the wait fails.
        try {
            final AlbumsActivity albums = open(AlbumsActivity.class, entry(IntentActionHelper.getAlbumsActionIntent(RuntimeEnvironment.getApplication())));
            final TextView loader = (TextView) albums.findViewById(R.id.loader_text);
            // contentEquals compares the string with the loader's CharSequence without converting
            // it.
            StandIn.await(() -> albums.getString(R.string.progress_no_results).contentEquals(loader.getText()));
        } finally {
            StandIn.start();
        }
    }
}
