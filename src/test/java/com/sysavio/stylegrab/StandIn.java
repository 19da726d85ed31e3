package com.sysavio.stylegrab;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.IOException;
import java.util.concurrent.Callable;

import shopstyle.ShopStyleServer;

/**
 * Starts the product API stand-in once on a free port of 127.0.0.1, points the app at it, and lets
 * a test wait on the main looper until Volley's answers have arrived.
 */
public final class StandIn {

    public static final ShopStyleServer SERVER;

    static {
        try {
            SERVER = new ShopStyleServer().start(0);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("shopstyle.api", "http://127.0.0.1:" + SERVER.port());
    }

    private StandIn() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the stand-in");
            }
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
