/*
 * Runs Splash under Robolectric against WordPressStub in three cases. On a first launch it expects
 * categories, posts and media to be fetched and stored, the hasRunBefore flag to be set, and the
 * main screen to be requested by action string. Once that flag is set, it expects no request at
 * all and a main screen that starts only after the looper runs on. With no active network on a
 * first launch, it expects a toast, a finishing activity and no request.
 */
package com.dev.kandarp.pandya.bharuchmycity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dev.kandarp.pandya.bharuchmycity.apiclient.Post;
import com.dev.kandarp.pandya.bharuchmycity.db.CategoryORM;
import com.dev.kandarp.pandya.bharuchmycity.db.MediaORM;
import com.dev.kandarp.pandya.bharuchmycity.db.PostORM;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import wpstub.WordPressStub;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The main screen is matched by this action, not by class. Its package part differs from the
     * Java package, so it has to equal the exact string Splash sends.
     */
    static final String MAIN_ACTION = "com.dev.kandarppandya.bharuchmycity.MAINACTIVITY";
    Application app;
    WordPressStub stub;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        stub = StubSite.start(0);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void firstLaunchDownloadsEverythingThenOpensMainScreen() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        // A one-slot array lets the lambda keep the intent it took, since a local variable used in
        // a lambda must be effectively final.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes what it returns, so the intent is saved in the same call
        // that tests it.
        assertTrue(StubSite.runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 30000));

        assertEquals(MAIN_ACTION, started[0].getAction());
        assertEquals(2, CategoryORM.getCategories(app).size());
        assertEquals("events", CategoryORM.getCategory(app, 2).getSlug());
        // Post 104 has no featured image: its media request gets a 404 and the chain goes on.
        assertEquals(4, PostORM.getPosts(app).size());
        // Post 102 is in categories [2, 1]: only its first category is stored.
        assertEquals(102, PostORM.getPostsByCategory(app, 2).get(0).get_id());
        assertEquals(2, PostORM.getPostsByCategory(app, 1).size());
        assertEquals("http://localhost:8089/uploads/bridge-150x150.jpg", MediaORM.getMedia(app, 201).getUrl());
        assertTrue(app.getSharedPreferences("BmcPrefsFile", Context.MODE_PRIVATE).getBoolean("hasRunBefore", false));
    }

    @Test
    public void laterLaunchUsesCacheAndOpensMainScreenAfterASecond() throws Exception {
        // commit() writes at once, so the flag is already stored when Splash is built.
        app.getSharedPreferences("BmcPrefsFile", Context.MODE_PRIVATE).edit().putBoolean("hasRunBefore", true).commit();
        PostORM.insertPost(app, new Post(1, "Cached", "", "Body", "http://localhost/cached/", 0, 1));
        Robolectric.buildActivity(Splash.class).setup();
        Intent[] started = new Intent[1];
        // Nothing may start during setup; the main screen has to come later, while the looper is
        // pumped.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(StubSite.runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 5000));

        assertEquals(MAIN_ACTION, started[0].getAction());
        // Zero requests shows that the cached path never contacts the site.
        assertEquals(0, stub.requests.get());
    }

    @Test
    public void firstLaunchOfflineToastsAndFinishes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline state Splash has to detect.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();

        assertEquals("Internet Connection Required. Please connect to Internet.", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, stub.requests.get());
    }
}
