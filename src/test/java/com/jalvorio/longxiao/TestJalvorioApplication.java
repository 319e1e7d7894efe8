package com.jalvorio.longxiao;

/**
 * Robolectric takes this in place of JalvorioApplication (its "Test" + class name rule). It starts
 * the back-end stand-in before the application loads CommConfig, so that CommConfig reads the
 * stand-in's address instead of the default.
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
