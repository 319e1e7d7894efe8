package com.jalvorio.longxiao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the back-end stand-in once per test run, before CommConfig reads its address. */
public final class TestServer {

    public static StubServer server;

    /** The running server, its store loaded afresh from the seed data. */
    public static synchronized StubServer start() throws Exception {
        if (server == null) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            System.setProperty("longxiao.server", "http://localhost:" + port + "/");
            server = new StubServer().start(port);
        }
        server.store.reset();
        return server;
    }

    /** Runs the main looper until cond holds (the server's answers arrive on other threads). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
