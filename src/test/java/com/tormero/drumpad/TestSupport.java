package com.tormero.drumpad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.concurrent.Callable;

import stub.StubServer;

/** Helpers shared by the tests: waiting on the app's threads, touches, the stand-in server. */
public final class TestSupport {

    /**
     * Runs the main looper until condition holds, for at most 20 seconds; a condition that throws
     * (a list that the app's thread is refilling) counts as not yet.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline: a slow background thread can use the whole 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs the posted main-thread work first, so results handed over by background threads
            // are seen.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException | AssertionError e) {
                // not yet
            }
            // Fails only after a check that came after the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Gives the app's background threads time between checks.
            Thread.sleep(20);
        }
    }

    public static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Touches the centre of the view; the event is recycled after dispatch and must not be
        // kept.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The stand-in store and pay server on a free port, with the app pointed at it. */
    public static StubServer startServer(File data) throws Exception {
        // Port 0 takes a free port. Store and payment both point at this one server.
        StubServer server = new StubServer(0, data);
        System.setProperty("store.server", server.address());
        System.setProperty("trpay.server", server.address());
        return server;
    }

    public static StubServer startServer() throws Exception {
        // Relative to the working directory the tests run in.
        return startServer(new File("stubs/server/data"));
    }
}
