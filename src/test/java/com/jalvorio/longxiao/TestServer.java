package com.jalvorio.longxiao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.user.ActivityMsgLogin;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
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

    /** Logs the seed user in as the login screen would leave it: stored in the app, with a mall token. */
    public static void login(String userId) {
        JSONObject u = server.store.user(userId);
        JalvorioApplication.setUserId(userId);
        JalvorioApplication.setUserPhone(u.getString("phone"));
        JalvorioApplication.setUserFace(u.getString("avatar"));
        JalvorioApplication.setUserYqm(u.getString("invitecode"));
        JalvorioApplication.setUserExp(u.getString("exp"));
        JalvorioApplication.setUserTbId(u.getString("pid"));
        JalvorioApplication.setUserType(u.getString("type"));
        JalvorioApplication.setUserNick(u.getString("username"));
        JalvorioApplication.setUserToken("token-" + userId);
        JSONObject t = new JSONObject();
        t.put("token", "token-" + userId);
        t.put("userId", userId);
        server.store.insert("tokens", t);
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

    /** Lets answers still on their way arrive: about a second of the main looper. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types the phone on the login screen, asks for a code and answers with the code the server made. */
    public static void smsLogin(ActivityMsgLogin a, String phone) throws InterruptedException {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        a.findViewById(R.id.tv_getcode).performClick();
        waitFor(() -> server.store.find("sms_codes", "phone", phone) != null);
        ((EditText) a.findViewById(R.id.et_code)).setText(server.store.find("sms_codes", "phone", phone).getString("code"));
        a.findViewById(R.id.tv_login).performClick();
    }

    /**
     * The route's next call (with param key = value, when a key is given) fails: with HTTP 500
     * when network is set, else refused with code 500. Later calls are answered as before; the
     * flag tells that the failure was sent.
     */
    @SuppressWarnings("unchecked")
    public static AtomicBoolean failNext(String route, String key, String value, boolean network) throws Exception {
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        StubServer.Route old = ((Map<String, StubServer.Route>) f.get(server)).get(route);
        AtomicBoolean failed = new AtomicBoolean();
        server.on(route, req -> {
            if (key != null && !value.equals(req.get(key))) return old.handle(req);
            server.on(route, old);
            failed.set(true);
            if (network) throw new IllegalStateException("test: the request fails");
            throw new StubServer.Fail(500, "服务繁忙");
        });
        return failed;
    }
}
