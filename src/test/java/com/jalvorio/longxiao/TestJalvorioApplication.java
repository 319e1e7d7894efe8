package com.jalvorio.longxiao;

/**
 * The application under Robolectric (found by its name, "Test" + the manifest's application).
 * JalvorioApplication.onCreate loads CommConfig, which reads longxiao.server once, before any
 * test's @Before runs; so the back-end stand-in is started here first, unless the address of a
 * running back end was given with -Dlongxiao.server (noted once per JVM, before TestServer sets it).
 */
public class TestJalvorioApplication extends JalvorioApplication {

    static {
        if (System.getProperty("longxiao.external") == null) {
            System.setProperty("longxiao.external", String.valueOf(System.getProperty("longxiao.server") != null));
        }
    }

    @Override
    public void onCreate() {
        if (!Boolean.getBoolean("longxiao.external")) {
            try {
                TestServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
