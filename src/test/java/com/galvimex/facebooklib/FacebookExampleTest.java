package com.galvimex.facebooklib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvimex.andpsghand.testing.GraphConnections;
import com.galvimex.andpsghand.testing.StandIn;
import com.galvimex.facebooklib.abstracts.ListAdapterWithLoader;
import com.galvimex.facebooklib.bo.Comment;
import com.galvimex.facebooklib.bo.Post;
import com.galvimex.facebooklib.fragments.FacebookPostDetailsFragment;
import com.galvimex.facebooklib.workers.GetPictureDetailsWorker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The library's example: the page's posts, a post's comments, commenting, liking and deleting.
 * On a phone's screen, where a post's details leave room for its comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FacebookExampleTest {

    /**
     * The example activity, built afresh for each test by setUp.
     */
    private FacebookExampleActivity example;

    @Before
    public void setUp() {
        StandIn.start();
        // This is installed before the activity is built, and so before any of its requests.
        GraphConnections.install();
        example = Robolectric.buildActivity(FacebookExampleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FacebookExampleActivity.class)).setup().visible().get();
    }

    /**
     * Walks every adapter position and keeps only the items of the given type, so index 0 is the
     * first item of that type, whatever rows come before it.
     */
    private static <T> List<T> items(ListView list, Class<T> type) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (type.isInstance(item)) {
                items.add(type.cast(item));
            }
        }
        return items;
    }

    /**
     * Returns the ids of the list's comments, in list order.
     */
    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (Comment comment : items(list, Comment.class)) {
            ids.add(comment.id);
        }
        return ids;
    }

    /**
     * Opens a post as a click would, then returns the details fragment the activity holds under
     * the DETAILS tag.
     */
    private FacebookPostDetailsFragment details(Post post) {
        example.onClickPost(post);
        return (FacebookPostDetailsFragment) example.getSupportFragmentManager().findFragmentByTag(FacebookExampleActivity.DETAILS);
    }

    @Test
    public void thePagesPostsShowAndAPostShowsItsComments() {
        final ListView page = (ListView) example.findViewById(R.id.facebook_page);
        // The test goes on only once at least three posts are in the adapter.
        StandIn.await(() -> items(page, Post.class).size() >= 3);
        assertEquals("Club Handball", ((TextView) example.findViewById(R.id.name)).getText().toString());
        Post first = items(page, Post.class).get(0);
        assertEquals("Merci à tous pour votre soutien !", first.message);
        // Position getHeaderViewsCount() is the first row after the headers, so this is the first
        // post's view.
        View row = page.getAdapter().getView(page.getHeaderViewsCount(), null, page);
        assertEquals("20 j'aime, 3 commentaires", ((TextView) row.findViewById(R.id.likes)).getText().toString());

        // the details show alone, with the comments' counts and their authors' pictures
        page.performItemClick(null, page.getHeaderViewsCount(), 0);
        // On this screen size the details take the page's place, and the page's list is no longer
        // shown.
        assertFalse(page.isShown());
        FacebookPostDetailsFragment details =
                (FacebookPostDetailsFragment) example.getSupportFragmentManager().findFragmentByTag(FacebookExampleActivity.DETAILS);
        final ListView comments = (ListView) details.getView().findViewById(R.id.list);
        StandIn.await(() -> items(comments, Comment.class).size() == 3);
        // the list shows them, with no loader left on the screen
        assertFalse(details.getView().findViewById(R.id.loader_progress).isShown());
        assertEquals("Allez le club ! (3)", items(comments, Comment.class).get(0).message);
        assertEquals("Merci à tous pour votre soutien !",
                ((TextView) details.getView().findViewById(R.id.message)).getText().toString());
        View comment = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        assertEquals("3 j'aime", ((TextView) comment.findViewById(R.id.likes)).getText().toString());
        // The authors' pictures are checked apart from the text: this waits until the list's
        // second child has a drawable in its picture view.
        StandIn.await(() -> comments.getChildCount() > 1
                && ((ImageView) comments.getChildAt(1).findViewById(R.id.picture)).getDrawable() != null);
        // Back returns to the page's posts
        example.onBackPressed();
        assertTrue(page.isShown());
    }

    @Test
    public void commentingLikingAndDeletingReachTheGraphAndChangeTheScreen() throws Exception {
        final ListView page = (ListView) example.findViewById(R.id.facebook_page);
        StandIn.await(() -> items(page, Post.class).size() >= 2);
        Post photo = items(page, Post.class).get(1);
        final FacebookPostDetailsFragment details = details(photo);
        final ListView comments = (ListView) details.getView().findViewById(R.id.list);
        StandIn.await(() -> items(comments, Comment.class).size() == 3);

        Comment liked = items(comments, Comment.class).get(0);
        // A button built here carries the like id and the comment as its tag, the two things
        // onClick is handed in place of a row's real button.
        Button like = new Button(example);
        like.setId(R.id.like_button);
        like.setTag(liked);
        details.onClick(like);
        // The label turns to "unlike" at once, before the Graph is read.
        assertEquals(example.getString(R.string.unlike), like.getText().toString());
        StandIn.await(() -> comment(photo.id, liked.id).getBoolean("user_likes"));
        // The comment's count on the Graph is one more than the count the list had shown.
        assertEquals(liked.like_count + 1, comment(photo.id, liked.id).getInt("like_count"));
        details.onClick(like);
        assertEquals(example.getString(R.string.like), like.getText().toString());
        StandIn.await(() -> !comment(photo.id, liked.id).getBoolean("user_likes"));

        EditText edit = (EditText) details.getView().findViewById(R.id.commentEdit);
        edit.setText("Bravo l'équipe");
        details.getView().findViewById(R.id.post_button).performClick();
        // The edit box empties as soon as the comment is sent.
        assertEquals("", edit.getText().toString());
        // The three comments plus the new one make four on the Graph.
        StandIn.await(() -> thread(photo.id).length() == 4);
        JSONObject mine = thread(photo.id).getJSONObject(3);
        assertEquals("Bravo l'équipe", mine.getString("message"));
        assertTrue(mine.getBoolean("can_remove"));

        // the list starts over after the post, and ends with it, dated when it was posted
        StandIn.await(() -> ids(comments).contains(mine.getString("id")));
        Comment posted = items(comments, Comment.class).get(ids(comments).indexOf(mine.getString("id")));
        // The new comment's created_time starts with today's date in yyyy-MM-dd form.
        assertTrue(posted.created_time.startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        Button delete = new Button(example);
        delete.setId(R.id.delete_button);
        delete.setTag(posted);
        details.onClick(delete);
        // can_remove is cleared on the comment object right after the click, without waiting for
        // the Graph.
        assertFalse(posted.can_remove);
        StandIn.await(() -> thread(photo.id).length() == 3);
        // the list starts over without it, and counts as before the post
        StandIn.await(() -> items(comments, Comment.class).size() == 3 && !ids(comments).contains(posted.id));
        // The count text is built from the string resource with 3 and 3, the same numbers as
        // before the comment was posted.
        assertEquals(example.getString(R.string.number_comments, 3, 3),
                ((TextView) details.getView().findViewById(R.id.commentsNumber)).getText().toString());
    }

    @Test
    public void postAndCommentTimesShowInTheDevicesZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Paris is one hour ahead of UTC in December, so 20:00 UTC shows as 21:00. The finally
        // block puts back the previous zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            JSONObject json = new JSONObject("{\"id\":\"4242_1\",\"type\":\"status\",\"created_time\":\"2026-12-01T20:00:00+0000\"}");
            // The expected text formats the same instant, in the default zone, with the pattern
            // the getters are checked against.
            String shown = new SimpleDateFormat("LLLL dd, HH:mm").format(new Date(Instant.parse("2026-12-01T20:00:00Z").toEpochMilli()));
            assertTrue(shown.endsWith("21:00"));
            // Post and Comment read created_time from the same JSON, and both must give this text.
            assertEquals(shown, new Post(json).getTime());
            assertEquals(shown, new Comment(json).getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPicturesFirstCommentsAreItsNewest() {
        Bundle window = new Bundle();
        window.putInt("comments", 50);
        window.putInt("offset", 0);
        window.putInt("limit", 20);
        // With 50 comments, an offset of 0 and a limit of 20, the request must skip 30 and take
        // 20, which are the last 20 of the 50.
        assertTrue(new GetPictureDetailsWorker(example).getGraphParams(window).getString("fields")
                .contains("comments.offset(30).limit(20)"));
    }

    @Test
    public void aGraphErrorEndsTheCommentsWithNoResults() throws Exception {
        // The post is built from JSON alone, and its details request ends in a Graph error.
        Post missing = new Post(new JSONObject("{\"id\":\"4242_404\",\"type\":\"status\",\"message\":\"?\"}"));
        final FacebookPostDetailsFragment details = details(missing);
        // The loader text view is checked for null before its text is compared, because the view
        // may not exist yet.
        StandIn.await(() -> {
            TextView loader = (TextView) details.getView().findViewById(R.id.loader_text);
            return loader != null && loader.getText().toString().equals(example.getString(R.string.progress_no_results));
        });
        assertTrue(details.getView().findViewById(R.id.loader_text).isShown());
        // the list's load ended too: no spinner row is left under the post
        ListView list = (ListView) details.getView().findViewById(R.id.list);
        // The adapter's last row is of the no-results type, not a row still loading.
        assertEquals(ListAdapterWithLoader.NO_RESULTS_TYPE, list.getAdapter().getItemViewType(list.getAdapter().getCount() - 1));
    }

    /**
     * Reads a post's comments straight from the Graph URL, up to 100 of them from offset 0. The
     * "\\A" delimiter makes next() return the whole body as one token.
     */
    private static JSONArray thread(String postId) throws Exception {
        URL url = new URL("https://graph.facebook.com/v2.2/" + postId
                + "?access_token=club-facebook-token&fields=comments.offset(0).limit(100)");
        try (InputStream in = url.openStream(); Scanner body = new Scanner(in, "UTF-8")) {
            return new JSONObject(body.useDelimiter("\\A").next()).getJSONObject("comments").getJSONArray("data");
        }
    }

    private static JSONObject comment(String postId, String id) throws Exception {
        JSONArray thread = thread(postId);
        for (int i = 0; i < thread.length(); i++) {
            if (thread.getJSONObject(i).getString("id").equals(id)) {
                return thread.getJSONObject(i);
            }
        }
        // Fails the test when the comment id is not in the thread.
        throw new AssertionError("no comment " + id);
    }
}
