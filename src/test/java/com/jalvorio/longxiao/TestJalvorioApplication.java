package com.jalvorio.longxiao;

/**
 * Robolectric uses this in place of JalvorioApplication (by its name). JalvorioApplication.onCreate
 * loads CommConfig, so the stand-in must be running, and longxiao.server set, before that.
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
