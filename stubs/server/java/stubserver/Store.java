// Part of the back-end stand-in (see StubServer): the in-memory state, tables of JSON rows,
// loaded afresh from seed/<area>.json on every reset.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class Store {

    /** The areas of the back end: each may have seed/<area lower case>.json and <area>Routes. */
    static final String[] AREAS = {"Home", "Goods", "User", "Money", "Mall", "Zone", "Manger"};

    private final Map<String, JSONArray> tables = new HashMap<>();
    private long lastId;

    private String base;

    /** Forgets everything and loads the seed data again; ${server} in it becomes the picture server's address. */
    public synchronized void reset(String base) {
        this.base = base;
        reset();
    }

    public synchronized void reset() {
        tables.clear();
        lastId = 1000;
        for (String area : AREAS) {
            InputStream in = Store.class.getClassLoader().getResourceAsStream("seed/" + area.toLowerCase() + ".json");
            if (in == null) continue;
            String text = read(in).replace("${server}", base);
            JSONObject seed = JSON.parseObject(text);
            for (String name : seed.keySet()) table(name).addAll(seed.getJSONArray(name));
        }
    }

    public JSONArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JSONArray());
    }

    public List<JSONObject> rows(String name) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : table(name)) out.add((JSONObject) o);
        return out;
    }

    /** The first row whose key holds value (compared as text), or null. */
    public JSONObject find(String table, String key, Object value) {
        for (JSONObject row : rows(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    public List<JSONObject> where(String table, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) out.add(row);
        }
        return out;
    }

    public JSONObject insert(String table, JSONObject row) {
        table(table).add(row);
        return row;
    }

    public String nextId() {
        return String.valueOf(++lastId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The user with that id, or a failure. */
    public JSONObject user(String id) {
        JSONObject u = find("users", "id", id);
        if (u == null) throw new StubServer.Fail(500, "用户不存在");
        return u;
    }

    /** The mall user of the request's token header, or a failure. */
    public JSONObject tokenUser(StubServer.Req req) {
        JSONObject t = req.token == null ? null : find("tokens", "token", req.token);
        if (t == null) throw new StubServer.Fail(401, "请先登录");
        return user(t.getString("userId"));
    }

    /** URL_BASE paging: a bare array of the rows of page pageId (1-based). */
    public static <T> List<T> slice(List<T> all, int pageId, int pageSize) {
        int from = Math.max(0, (pageId - 1) * pageSize);
        if (pageSize <= 0 || from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** URL_MALL_BASE paging: {records, pages, total, size, current}; current below 1 counts as 1. */
    public static JSONObject page(List<?> all, int current, int size) {
        JSONObject p = new JSONObject(true);
        int cur = Math.max(1, current);
        p.put("records", slice(all, cur, size));
        p.put("pages", size <= 0 ? 0 : (all.size() + size - 1) / size);
        p.put("total", all.size());
        p.put("size", size);
        p.put("current", cur);
        return p;
    }

    static String read(InputStream in) {
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }
}
