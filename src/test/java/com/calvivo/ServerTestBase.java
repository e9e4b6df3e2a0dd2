package com.calvivo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

/** Starts the server stand-in once, points the app at it, and waits on the main looper for its answers. */
public abstract class ServerTestBase {
    protected static server.Server backend;

    @BeforeClass
    public static void startServer() {
        if (backend == null) {
            backend = server.Server.start();
            System.setProperty("calvivo.host", backend.base);
        }
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
