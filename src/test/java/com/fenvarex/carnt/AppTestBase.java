/*
 * Each test first makes sure the StubServer's HTTP and socket listeners are running, then writes
 * their addresses into UrlConfig; afterwards it cancels whatever Volley requests are still queued.
 * waitFor lets tests block until a reply posted from Volley's threads has been handled.
 */
package com.fenvarex.carnt;

import android.os.Looper;

import com.android.volley.RequestQueue;
import com.fenvarex.carnt.global.UrlConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server (stubs/server, HTTP and socket) once and points the app at it, as the run does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so the server is started once per JVM and reused by every test; 0 means not started
     * yet.
     */
    private static int port, socketPort;

    @Before
    public void pointAtStandInServer() throws Exception {
        if (port == 0) {
            StubServer server = new StubServer(Paths.get("stubs/server").toAbsolutePath());
            port = server.start(0);
            socketPort = server.startSocket(0);
        }
        // Rewritten before every test, since these settings are static and a test may change them.
        UrlConfig.setUrls("http://127.0.0.1:" + port + "/CARNT/", "http://127.0.0.1:" + port + "/");
        UrlConfig.backupHost = "127.0.0.1";
        UrlConfig.portNumber = socketPort;
    }

    /** A reply still on its way when a test ends is not delivered into the next test. */
    @After
    public void cancelRequestsInFlight() {
        MyApplication.getInstance().getQueue().cancelAll((RequestQueue.RequestFilter) request -> true);
    }

    /** Runs the main looper until the condition holds (Volley answers on its own threads), at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs only what is due now and does not move the looper clock forward, so
            // delayed posts stay pending.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
