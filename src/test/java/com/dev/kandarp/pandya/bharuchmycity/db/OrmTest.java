/*
 * Exercises CategoryORM, PostORM and MediaORM against the app's SQLite database under Robolectric,
 * which starts each test with an empty database. It checks four things: inserting an id that is
 * already stored replaces the row instead of adding one, an unknown id comes back as an empty
 * object rather than null, filtering by category returns only the matching posts, and changing the
 * stored schema version empties all three tables.
 */
package com.dev.kandarp.pandya.bharuchmycity.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.dev.kandarp.pandya.bharuchmycity.apiclient.Category;
import com.dev.kandarp.pandya.bharuchmycity.apiclient.Media;
import com.dev.kandarp.pandya.bharuchmycity.apiclient.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrmTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void secondInsertOfAnIdOverwritesIt() {
        CategoryORM.insertCategory(app, new Category(1, "News", "news"));
        // The same id 1 again: the second row is expected to replace the first, with the
        // apostrophe in its name kept intact.
        CategoryORM.insertCategory(app, new Category(1, "City's news", "city-news"));
        PostORM.insertPost(app, new Post(1, "Old", "", "Body", "http://localhost/old/", 1, 1));
        // The apostrophes in the title and excerpt check that quoted text reaches SQL unchanged.
        PostORM.insertPost(app, new Post(1, "Mayor's new plan", "it's here", "Body", "http://localhost/new/", 2, 3));
        MediaORM.insertMedia(app, new Media(1, "http://localhost/old.jpg"));
        MediaORM.insertMedia(app, new Media(1, "http://localhost/new.jpg"));

        List<Category> categories = CategoryORM.getCategories(app);
        assertEquals(1, categories.size());
        assertEquals("City's news", categories.get(0).getName());
        assertEquals("city-news", CategoryORM.getCategory(app, 1).getSlug());
        List<Post> posts = PostORM.getPosts(app);
        assertEquals(1, posts.size());
        assertEquals("Mayor's new plan", posts.get(0).get_title());
        assertEquals("http://localhost/new/", posts.get(0).get_url());
        assertEquals(3, posts.get(0).get_category());
        assertEquals("http://localhost/new.jpg", MediaORM.getMedia(app, 1).getUrl());
    }

    @Test
    public void unknownIdGivesAnEmptyObject() {
        Category category = CategoryORM.getCategory(app, 42);
        // A miss gives a no-argument Category, with id 0 and a null name, not a null reference.
        assertEquals(0, category.getId());
        assertNull(category.getName());
        Media media = MediaORM.getMedia(app, 42);
        assertEquals(0, media.get_id());
        assertNull(media.getUrl());
    }

    @Test
    public void postsByCategoryKeepOnlyThatCategory() {
        PostORM.insertPost(app, new Post(1, "A", "", "Body", "http://localhost/a/", 0, 1));
        PostORM.insertPost(app, new Post(2, "B", "", "Body", "http://localhost/b/", 0, 2));
        PostORM.insertPost(app, new Post(3, "C", "", "Body", "http://localhost/c/", 0, 1));

        List<Post> posts = PostORM.getPostsByCategory(app, 1);
        assertEquals(2, posts.size());
        assertEquals(1, posts.get(0).get_id());
        assertEquals(3, posts.get(1).get_id());
    }

    @Test
    public void upgradeDropsAndRecreatesTheTables() {
        CategoryORM.insertCategory(app, new Category(1, "News", "news"));
        PostORM.insertPost(app, new Post(1, "A", "", "Body", "http://localhost/a/", 1, 1));
        MediaORM.insertMedia(app, new Media(1, "http://localhost/a.jpg"));
        // Setting the stored version to 2 makes it differ from the version DatabaseWrapper asks
        // for. The next open therefore runs its version-change path, which is expected to leave
        // every table empty.
        SQLiteDatabase database = new DatabaseWrapper(app).getWritableDatabase();
        database.setVersion(2);
        database.close();

        assertEquals(0, CategoryORM.getCategories(app).size());
        assertEquals(0, PostORM.getPosts(app).size());
        // Media has no list getter, so an empty table shows up as a null URL for id 1.
        assertNull(MediaORM.getMedia(app, 1).getUrl());
    }
}
