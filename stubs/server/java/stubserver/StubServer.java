// Stand-in for the app's two back ends (URL_BASE and URL_MALL_BASE): one small HTTP server on
// this machine, state in memory, seeded from the JSON files in stubs/server/data/seed. Its
// pictures are served over HTTPS on the next port, with the self-signed certificate of
// stubs/server/data/localhost.p12 (see README).
// Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer [-Dexec.args=PORT]
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One route: answers the envelope's data, or throws Fail for an error envelope. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** An error answer: HTTP 200 with code, msg and message. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The request: query and form parameters, and the mall token header. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public String token;

        public String get(String key) {
            return params.get(key);
        }

        public String need(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new Fail(500, "缺少参数 " + key);
            return v;
        }

        public int getInt(String key, int def) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;
    private String base;

    public StubServer() {
        for (String area : Store.AREAS) {
            try {
                java.lang.reflect.Method register = Class.forName("stubserver." + area + "Routes").getDeclaredMethod("register", StubServer.class);
                register.setAccessible(true);
                register.invoke(null, this);
            } catch (ClassNotFoundException e) {
                // an area without a Routes class serves no routes
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Registers a route under its full path, e.g. "api/" + path. */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    public String base() {
        return base;
    }

    public StubServer start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        base = "http://localhost:" + http.getAddress().getPort() + "/";
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", http.getAddress().getPort() + 1), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::serve);
        https.start();
        store.reset("https://localhost:" + https.getAddress().getPort() + "/");
        return this;
    }

    /** TLS of the default provider with the key of data/localhost.p12 (password changeit). */
    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("localhost.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private void serve(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req req = new Req();
            parse(ex.getRequestURI().getRawQuery(), req.params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), req.params);
            req.token = ex.getRequestHeaders().getFirst("token");
            Object answer = Pages.serve(this, path);
            String type = "text/html; charset=utf-8";
            if (answer == null) {
                type = "application/json; charset=utf-8";
                Route route = routes.get(path);
                JSONObject body = new JSONObject(true);
                try {
                    if (route == null) throw new Fail(404, "没有这个接口 " + path);
                    Object data;
                    synchronized (store) {
                        data = route.handle(req);
                    }
                    body.put("code", 200);
                    body.put("msg", "成功");
                    body.put("message", "成功");
                    body.put("data", data);
                } catch (Fail f) {
                    body.put("code", f.code);
                    body.put("msg", f.getMessage());
                    body.put("message", f.getMessage());
                }
                answer = JSON.toJSONString(body);
                System.out.println("[stub] " + path + " " + req.params + " -> " + body.get("code"));
            } else if (answer instanceof byte[]) {
                type = "image/png";
            }
            byte[] out = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static void parse(String raw, Map<String, String> into) throws Exception {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer s = new StubServer().start(port);
        System.out.println("Stub back end on " + s.base() + ", pictures over HTTPS on the next port (SMS codes are printed here)");
    }
}
