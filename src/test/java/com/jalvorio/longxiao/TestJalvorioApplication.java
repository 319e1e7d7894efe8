package com.jalvorio.longxiao;

/**
 * Robolectric uses Test + the manifest's application class in its place. JalvorioApplication.onCreate
 * loads CommConfig, so the stand-in is started (setting longxiao.server) before that.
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
