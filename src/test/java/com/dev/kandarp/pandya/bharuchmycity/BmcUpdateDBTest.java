/*
 * Checks the update service against WordPressStub. One post is stored before the run, the service
 * is created and started as Android would do it, and the main looper is pumped until a
 * notification appears. The test then expects one notification for each post that was not already
 * stored. Their ids count up from 9000, each carries the post title and a fixed text, and a tap
 * opens WebViewActivity on the post's link.
 */
package com.dev.kandarp.pandya.bharuchmycity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dev.kandarp.pandya.bharuchmycity.apiclient.Post;
import com.dev.kandarp.pandya.bharuchmycity.db.PostORM;
import com.dev.kandarp.pandya.bharuchmycity.service.BmcUpdateDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import wpstub.WordPressStub;

@RunWith(RobolectricTestRunner.class)
public class BmcUpdateDBTest {
    Application app = RuntimeEnvironment.getApplication();
    WordPressStub stub;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and StubSite.start points bmc.api.base at it,
        // so the service's requests reach this stub.
        stub = StubSite.start(0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void firstRunNotifiesOnlyPostsThatWereNotStored() throws Exception {
        // Post 101 is stored before the update, so it must not be notified again. It counts toward
        // the four stored posts but not toward the three notifications.
        PostORM.insertPost(app, new Post(101, "Narmada bridge opens to traffic", "", "Body", "http://localhost:8089/narmada-bridge-opens/", 201, 1));
        Robolectric.buildService(BmcUpdateDB.class, new Intent(app, BmcUpdateDB.class)).create().startCommand(0, 1);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // The count is checked as soon as any notification exists, so the test expects all three
        // to be posted within the same looper pass.
        assertTrue(StubSite.runUntil(() -> notifications.size() > 0, 30000));
        assertEquals(3, notifications.size());
        assertEquals(4, PostORM.getPosts(app).size());
        // 9000 is the id expected for the first new post; 9001 and 9002 follow for the next two.
        Notification winterFair = notifications.getNotification(9000);
        assertEquals("Winter fair at the riverfront", shadowOf(winterFair).getContentTitle());
        assertEquals("We have something new for you! Check it.", shadowOf(winterFair).getContentText());
        Intent opens = shadowOf(winterFair.contentIntent).getSavedIntent();
        assertEquals(WebViewActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("http://localhost:8089/winter-fair/", opens.getStringExtra("URL"));
        assertEquals("City bus routes extended", shadowOf(notifications.getNotification(9001)).getContentTitle());
        // Post 104 has no featured image (media 0, a 404); the run still ends in its notification.
        assertEquals("Market hours change for Diwali", shadowOf(notifications.getNotification(9002)).getContentTitle());
    }
}
