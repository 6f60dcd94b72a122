package com.dev.kandarp.pandya.bharuchmycity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import wpstub.WordPressStub;

/**
 * Starts the stand-in in stubs/ on the content file named by bmc.content (default
 * stubs/content.json), points the app at it, and runs the main looper while the app waits on it.
 */
public class StubSite {
    public static WordPressStub start(int port) throws IOException {
        WordPressStub stub = new WordPressStub(Paths.get(System.getProperty("bmc.content", "stubs/content.json")), port);
        System.setProperty("bmc.api.base", stub.baseUrl());
        return stub;
    }

    /** Runs the main looper until done holds or timeoutMs have passed; returns whether it held. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // Robolectric stands in its own clock for System.currentTimeMillis, so the wait counts steps.
        for (long waited = 0; !done.getAsBoolean(); waited += 20) {
            if (waited >= timeoutMs) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }
}
