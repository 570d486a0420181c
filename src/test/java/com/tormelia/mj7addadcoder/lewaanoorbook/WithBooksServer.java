package com.tormelia.mj7addadcoder.lewaanoorbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import booksserver.BooksServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Runs each test under Robolectric with the books server of stubs/ answering the app's hosts. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBooksServer {
    protected BooksServer server;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots for good, while Robolectric gives each test new storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = new BooksServer(System.getProperty("catalog", BooksServer.CATALOG));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Points the app's hosts at a closed port, as when the network is down. */
    protected static void networkDown() throws IOException {
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
