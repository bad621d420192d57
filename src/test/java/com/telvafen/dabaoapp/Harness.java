package com.telvafen.dabaoapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import app.shared.base.config.ApiConfig;
import g.i.a.j0.AppConfig;
import stubserver.AppServer;

/** Starts stubs' server for a test and waits on the main looper for the app's replies. */
public class Harness {

    /** Serves the data (null: stubs' own data file) on a free port and points the app at it. */
    public static AppServer serve(String data) throws Exception {
        // Null uses the stub server's default data file. Otherwise the data is written to a temp
        // file, which AppServer reads once in its constructor.
        Path file = AppServer.DEFAULT_DATA;
        if (data != null) {
            file = Files.createTempFile("server-data", ".json");
            Files.writeString(file, data);
        }
        AppServer server = new AppServer(file);
        // Port 0 lets the system pick a free port, so parallel or repeated runs don't clash. Both
        // base URLs get the same address.
        ApiConfig.BASE_URL = server.start(0);
        AppConfig.baseUrl = ApiConfig.BASE_URL;
        return server;
    }

    /**
     * Checks first, so a condition that already holds costs no wait. Otherwise it runs queued
     * main-looper tasks and retries up to 200 times, 25 ms apart (about 5 s), then fails the test.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
