package com.jalvorio.longxiao;

/**
 * Robolectric creates this (JalvorioApplication's name with the prefix "Test") in place of the
 * app's application. It starts the back-end stand-in first, so that CommConfig, which the
 * application's onCreate loads, reads the stand-in's address.
 */
public class TestJalvorioApplication extends JalvorioApplication {

    @Override
    public void onCreate() {
        try {
            TestServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
