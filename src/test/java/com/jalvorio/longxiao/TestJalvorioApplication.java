package com.jalvorio.longxiao;

/**
 * Robolectric uses this in place of JalvorioApplication (its "Test" name rule). The application's
 * onCreate loads CommConfig, so the stand-in server must be running, and longxiao.server set,
 * before it: otherwise the first test of the run fixes CommConfig on the default address.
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
