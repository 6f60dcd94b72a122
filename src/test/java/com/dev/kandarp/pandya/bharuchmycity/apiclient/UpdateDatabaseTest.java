/*
 * Feeds UpdateDatabase JSON shaped like the API's responses, built in the test rather than
 * fetched, and reads the results back through PostORM and MediaORM. The tests pin down which field
 * lands in each column, that a post keeps only its first category and is dropped without one, how
 * a media row picks its URL, and that checkIfTableExist depends on a stored post.
 */
package com.dev.kandarp.pandya.bharuchmycity.apiclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dev.kandarp.pandya.bharuchmycity.db.MediaORM;
import com.dev.kandarp.pandya.bharuchmycity.db.PostORM;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateDatabaseTest {
    Application app = RuntimeEnvironment.getApplication();
    UpdateDatabase UD = new UpdateDatabase();

    /**
     * featured_media is 7 followed by the id, so post 2 points at media 72. The title and excerpt
     * carry the id so the rows can be told apart.
     */
    static String post(int id, String categories) {
        return "{\"id\":" + id + ",\"title\":{\"rendered\":\"Post " + id + "\"},\"excerpt\":{\"rendered\":\"Excerpt " + id + "\"},"
                + "\"content\":{\"rendered\":\"Content\"},\"link\":\"http://localhost/" + id + "/\",\"featured_media\":7" + id + ","
                + "\"categories\":" + categories + "}";
    }

    @Test
    public void postsAreStoredWithFirstCategoryAndThoseWithoutCategoriesSkipped() throws Exception {
        // Post 1 has an empty categories list and is expected to be skipped. Post 2 has [5,6] and
        // is expected to be stored with category 5.
        UD.updatePostTable(app, new JSONArray("[" + post(1, "[]") + "," + post(2, "[5,6]") + "]"));

        List<Post> posts = PostORM.getPosts(app);
        assertEquals(1, posts.size());
        Post stored = posts.get(0);
        assertEquals(2, stored.get_id());
        assertEquals("Post 2", stored.get_title());
        assertEquals("Excerpt 2", stored.get_priview());
        assertEquals("http://localhost/2/", stored.get_url());
        assertEquals(72, stored.get_image());
        assertEquals(5, stored.get_category());
    }

    @Test
    public void mediaPrefersThumbnailFallsBackToSourceUrlAndSkipsEmptySizes() throws Exception {
        // Single-object form: the thumbnail size's URL wins over the top-level source_url.
        UD.updateMediaTable(app, new JSONObject("{\"id\":1,\"source_url\":\"http://localhost/1.jpg\",\"media_details\":{\"sizes\":"
                + "{\"thumbnail\":{\"source_url\":\"http://localhost/1-thumb.jpg\"}}}}"));
        // This one has sizes but no thumbnail, so the top-level source_url is expected.
        UD.updateMediaTable(app, new JSONObject("{\"id\":2,\"source_url\":\"http://localhost/2.jpg\",\"media_details\":{\"sizes\":"
                + "{\"full\":{\"source_url\":\"http://localhost/2-full.jpg\"}}}}"));
        // With an empty sizes object, getMedia is expected to give a null URL.
        UD.updateMediaTable(app, new JSONObject("{\"id\":3,\"source_url\":\"http://localhost/3.jpg\",\"media_details\":{\"sizes\":{}}}"));

        assertEquals("http://localhost/1-thumb.jpg", MediaORM.getMedia(app, 1).getUrl());
        assertEquals("http://localhost/2.jpg", MediaORM.getMedia(app, 2).getUrl());
        assertNull(MediaORM.getMedia(app, 3).getUrl());
    }

    @Test
    public void mediaListStoresEachSourceUrl() throws Exception {
        // List form: each item's top-level source_url is stored, even with empty sizes, unlike the
        // single-object form above.
        UD.updateMediaTable(app, new JSONArray("[{\"id\":1,\"source_url\":\"http://localhost/1.jpg\"},"
                + "{\"id\":2,\"source_url\":\"http://localhost/2.jpg\",\"media_details\":{\"sizes\":{}}}]"));

        assertEquals("http://localhost/1.jpg", MediaORM.getMedia(app, 1).getUrl());
        assertEquals("http://localhost/2.jpg", MediaORM.getMedia(app, 2).getUrl());
    }

    @Test
    public void checkIfTableExistNeedsAStoredPost() throws Exception {
        // Robolectric gives each test a fresh database, so nothing is stored yet.
        assertFalse(UD.checkIfTableExist(app));
        UD.updatePostTable(app, new JSONArray("[" + post(1, "[3]") + "]"));
        assertTrue(UD.checkIfTableExist(app));
    }
}
