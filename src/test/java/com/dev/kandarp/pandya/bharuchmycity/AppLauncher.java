package com.dev.kandarp.pandya.bharuchmycity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ListActivity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import wpstub.WordPressStub;

/**
 * Starts the app as Android would, with Robolectric standing for the phone: the stand-in site in
 * stubs/ on port 8089, then Splash, then each activity and service the app asks for. It prints
 * what the main screen lists and each notification posted, and stops about 15 s after the main
 * screen opens. Left out of the test run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void run() throws Exception {
        WordPressStub stub = StubSite.start(8089);
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        Robolectric.buildActivity(Splash.class, new Intent(Intent.ACTION_MAIN)).setup();
        System.out.println("Started Splash against " + stub.baseUrl());
        int shown = 0;
        long mainOpenedAt = -1;
        for (long waited = 0; waited < 60000 && (mainOpenedAt < 0 || waited < mainOpenedAt + 15000); waited += 20) {
            Intent intent = shadowApp.getNextStartedActivity();
            if (intent != null) {
                String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                System.out.println("Started " + name);
                if (activity instanceof ListActivity) {
                    mainOpenedAt = waited;
                    ListAdapter list = ((ListActivity) activity).getListAdapter();
                    for (int i = 0; i < list.getCount(); i++) {
                        System.out.println("  " + list.getItem(i));
                    }
                }
            }
            Intent service = shadowApp.getNextStartedService();
            if (service != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
                System.out.println("Started service " + service.getComponent().getClassName());
            }
            List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            for (; shown < posted.size(); shown++) {
                System.out.println("Notification: " + shadowOf(posted.get(shown)).getContentTitle() + " - " + shadowOf(posted.get(shown)).getContentText());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        stub.stop();
    }
}
