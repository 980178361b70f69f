package com.jaltarix.mio;

import android.os.Looper;

import com.jaltarix.mio.server.MioServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the server stand-in around each test and points the app at it (the mio.server property). */
public class ServerRule extends ExternalResource {
    public MioServer server;

    @Override
    protected void before() {
        server = MioServer.start();
        // Set before onCreate below, which remakes the client from it.
        System.setProperty("mio.server", server.url());
        // the app made its OSS client before the rule ran: make it again on the stand-in
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Override
    protected void after() {
        // Cleared before the stop, so no later test sees the URL of a stopped server.
        System.clearProperty("mio.server");
        server.stop();
    }

    /** Idles the main looper, where xUtils posts its callbacks, until done holds or 10 s pass; returns done. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background request threads time to post their results.
            Thread.sleep(10);
        }
        // Checked once more, so a timeout returns false instead of throwing; callers assert on the
        // result.
        return done.getAsBoolean();
    }
}
