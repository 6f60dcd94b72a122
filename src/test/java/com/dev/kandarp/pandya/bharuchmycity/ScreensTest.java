/*
 * Drives the two screens under Robolectric without any network. Posts are put in the database
 * first and MainActivity is built through its full start-up. The list contents, the started
 * service and the intent sent by a tap are then read back from the shadow application.
 * WebViewActivity is checked through the URL its WebView last loaded.
 */
package com.dev.kandarp.pandya.bharuchmycity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dev.kandarp.pandya.bharuchmycity.apiclient.Post;
import com.dev.kandarp.pandya.bharuchmycity.db.PostORM;
import com.dev.kandarp.pandya.bharuchmycity.service.BmcUpdateDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainScreenListsPostsOpensTappedOneAndStartsUpdateService() {
        PostORM.insertPost(app, new Post(1, "First post", "", "Body", "http://localhost/first/", 0, 1));
        PostORM.insertPost(app, new Post(2, "Second post", "", "Body", "http://localhost/second/", 0, 1));
        // setup() runs onCreate, which reads the posts, so the inserts must come before this line
        // for the posts to appear.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.getListView();

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("First post", list.getAdapter().getItem(0));
        assertEquals("Second post", list.getAdapter().getItem(1));
        assertEquals(BmcUpdateDB.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Position 1 is expected to be the second post, because the adapter keeps pList's order
        // and the assertions above pin that order.
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://localhost/second/", opened.getStringExtra("URL"));
    }

    @Test
    public void postPageLoadsItsUrl() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("URL", "http://localhost/first/");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView is the only view set as content, so it is child 0 of android.R.id.content.
        ViewGroup content = activity.findViewById(android.R.id.content);

        assertEquals("http://localhost/first/", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }
}
