// Part of the back-end stand-in (see StubServer): earnings, commission orders, team and withdrawals.
// Rules:
// - Taobao orders (tb_orders, status 1 paid / 2 invalid / 3 settled) pay their totalCommissionFee to
//   the user whose pid is the order's relationId; the buyer's (userId) inviter earns 20% of it, the
//   inviter's inviter 10%.
// - A mall order (mall_orders) counts as paid at status 1..96 and as settled at 3; it pays the buyer
//   nothing and pays the buyer's inviter 10% of totalPrice, the inviter's inviter 5% (subsidyFee).
// - Invalid and unpaid orders pay nothing. Periods go by the paid time (tkPaidTime, payTime).
// - A seed order may give "when" (today, yesterday, monthStart, lastMonth) instead of its times;
//   they are fixed relative to now when a route first reads the order.
// - Withdrawals: type 0 moves the amount from users.surplus to users.pending; type 1 takes it from
//   the balance of the user's shop (businesses.ownerUserId). Minimum 10.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.comm.CommConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Computes every earnings figure afresh on each request rather than storing it. orders(st) builds
 * the merged order list, share prices one order for one user through tier, earnings collects the
 * nonzero shares, and sum totals them for a time prefix taken from periods(). when() rewrites seed
 * order times as orders(st) reads them, and the withdrawal submit route lowers surplus or a shop
 * balance and adds a withdrawals row. The team routes follow parentId links two levels deep
 * through team and tier, and amounts are rounded to cents by round.
 */
class MoneyRoutes {

    static final double MIN_PRICE = 10;
    private static final double[] TB_RATE = {0, 0.2, 0.1};
    private static final double[] MALL_RATE = {0, 0.1, 0.05};
    private static final String[] KIND_TEXT = {"待付款", "已付款", "无效", "已结算"};

    static void register(StubServer s) {
        Store st = s.store;

        s.on("api/" + CommConfig.COMMISSION_GET, req -> {
            JSONObject u = st.find("users", "phone", req.need("phone"));
            if (u == null) throw new StubServer.Fail(500, "用户不存在");
            List<JSONObject> e = earnings(st, u);
            String[] p = periods();
            JSONObject d = new JSONObject();
            d.put("commissionTotal", sum(e, "", null).get("totalCommission"));
            d.put("payMoney", u.getDoubleValue("payMoney"));
            d.put("commissionAllDay", sum(e, p[0], null).get("totalCommission"));
            d.put("commissionAllMonth", sum(e, p[2], null).get("totalCommission"));
            d.put("commissionAllAgoMonth", sum(e, p[3], null).get("totalCommission"));
            d.put("realCommissionAgoMonth", sum(e, p[3], "settled").get("totalCommission"));
            d.put("monthCommissionTeam", sum(e, p[2], "team").get("totalCommission"));
            for (String k : new String[]{"isCompany", "shopTeamer", "shopType", "type"}) d.put(k, u.getIntValue(k));
            return d;
        });

        s.on("api/" + CommConfig.MYINCOME_GET, req -> {
            JSONObject u = st.user(req.need("userId"));
            List<JSONObject> e = earnings(st, u);
            String[] p = periods();
            JSONObject d = new JSONObject();
            d.put("surplus", u.getDoubleValue("surplus"));
            d.put("today", sum(e, p[0], null));
            d.put("yesterday", sum(e, p[1], null));
            d.put("month", sum(e, p[2], null));
            d.put("lastMonth", sum(e, p[3], null));
            return d;
        });

        s.on("api/" + CommConfig.USER_MONEY_QUERY, req -> {
            String userId = req.need("userId");
            JSONObject d = new JSONObject();
            if ("1".equals(req.get("type"))) {
                d.put("priceAble", shop(st, userId).getDoubleValue("balance"));
                double pending = 0;
                for (JSONObject w : st.where("withdrawals", "userId", userId)) {
                    if (w.getIntValue("type") == 1 && w.getIntValue("status") == 0) pending += w.getDoubleValue("applyPrice");
                }
                d.put("price", round(pending));
            } else {
                JSONObject u = st.user(userId);
                d.put("priceAble", u.getDoubleValue("surplus"));
                d.put("price", u.getDoubleValue("pending"));
            }
            d.put("minPrice", MIN_PRICE);
            return d;
        });

        s.on("api/" + CommConfig.USER_MONEY_SUBMIT, req -> {
            String userId = req.need("userId");
            int type = "1".equals(req.get("applyType")) ? 1 : 0;
            JSONObject u = st.user(userId);
            JSONObject from = type == 1 ? shop(st, userId) : u;
            String key = type == 1 ? "balance" : "surplus";
            double amount;
            try {
                amount = Double.parseDouble(req.need("applyPrice"));
            } catch (NumberFormatException e) {
                throw new StubServer.Fail(500, "提现金额有误");
            }
            if (amount < MIN_PRICE || amount > from.getDoubleValue(key)) throw new StubServer.Fail(500, "提现金额超出范围");
            from.put(key, round(from.getDoubleValue(key) - amount));
            if (type == 0) u.put("pending", round(u.getDoubleValue("pending") + amount));
            JSONObject w = new JSONObject(true);
            w.put("id", st.nextId());
            w.put("userId", userId);
            w.put("type", type);
            w.put("name", req.get("name"));
            w.put("account", req.get("account"));
            w.put("applyPrice", amount);
            w.put("applyTime", Store.now());
            w.put("status", 0);
            st.insert("withdrawals", w);
            return null;
        });

        s.on("api/" + CommConfig.USER_MONEY_RECORD, req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject w : st.where("withdrawals", "userId", req.need("userId"))) {
                if (w.getString("type").equals(req.get("type"))) list.add(0, w);
            }
            list.sort(Comparator.comparing((JSONObject w) -> w.getString("applyTime")).reversed());
            JSONObject d = new JSONObject();
            d.put("records", list);
            d.put("total", list.size());
            return d;
        });

        s.on("api/" + CommConfig.MY_TEAM_DATA_GET, req -> {
            List<JSONObject> team = team(st, req.need("id"), 3);
            String[] p = periods();
            int today = 0, yesterday = 0, auth = 0;
            for (JSONObject m : team) {
                String reg = String.valueOf(m.get("registerdata"));
                if (reg.startsWith(p[0])) today++;
                if (reg.startsWith(p[1])) yesterday++;
                if (!empty(m.getString("pid"))) auth++;
            }
            JSONObject d = new JSONObject();
            d.put("total", team.size());
            d.put("todayFans", today);
            d.put("yesterdayFans", yesterday);
            d.put("authNum", auth);
            d.put("noAuthNum", team.size() - auth);
            return d;
        });

        // teamType 1 direct invitees, 2 their invitees, 3 potential users: members of both tiers
        // without a Taobao id or without a paid order (the others are "effective"). Per member: pid 1
        // for a direct invitee, commission = earnings this month, dayPeople / monthPeople = direct
        // invitees registered yesterday / this month. Sorted by `order`, registerdata ascending by
        // default, any other field descending.
        s.on("api/" + CommConfig.MY_TEAM_ITEM_GET, req -> {
            String me = req.need("id");
            String[] p = periods();
            int teamType = req.getInt("teamType", 1);
            List<JSONObject> rows = new ArrayList<>();
            int effective = 0;
            for (JSONObject m : team(st, me, teamType)) {
                String id = m.getString("id");
                double first = 0; // the commission of the member's first (oldest) paid Taobao order
                boolean ordered = false;
                for (JSONObject o : orders(st)) {
                    if (!id.equals(o.getString("buyer")) || !paid(o)) continue;
                    if (!o.getBooleanValue("mall")) first = o.getDoubleValue("amount");
                    ordered = true;
                }
                boolean potential = empty(m.getString("pid")) || !ordered;
                if (teamType == 3 && !potential) continue;
                if (!potential) effective++;
                JSONObject r = new JSONObject();
                for (String k : new String[]{"avatar", "username", "registerdata", "jurisdiction", "loginDate"}) r.put(k, m.get(k));
                r.put("pid", me.equals(m.getString("parentId")) ? 1 : 0);
                r.put("firstComission", first);
                List<JSONObject> direct = st.where("users", "parentId", id);
                int day = 0, month = 0;
                for (JSONObject f : direct) {
                    String reg = String.valueOf(f.get("registerdata"));
                    if (reg.startsWith(p[1])) day++;
                    if (reg.startsWith(p[2])) month++;
                }
                r.put("num", direct.size());
                r.put("dayPeople", day);
                r.put("monthPeople", month);
                r.put("commission", sum(earnings(st, m), p[2], null).get("totalCommission"));
                rows.add(r);
            }
            Comparator<JSONObject> byRegister = Comparator.comparing(r -> String.valueOf(r.get("registerdata")));
            String order = req.get("order");
            if ("loginDate".equals(order)) {
                rows.sort(Comparator.comparing((JSONObject r) -> String.valueOf(r.get(order))).reversed().thenComparing(byRegister));
            } else if (order != null && !"registerdata".equals(order)) {
                rows.sort(Comparator.comparingDouble((JSONObject r) -> r.getDoubleValue(order)).reversed().thenComparing(byRegister));
            } else {
                rows.sort(byRegister);
            }
            JSONObject d = new JSONObject();
            d.put("total", rows.size());
            d.put("effective", effective);
            d.put("team", rows);
            return d;
        });

        // Order lists: type 0 all (with unpaid mall orders), 1 paid, 2 invalid, 3 settled; newest first.
        s.on("api/" + CommConfig.MYORDER_GET, req -> {
            String rel = req.get("relationId");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : orders(st, req)) {
                if (!o.getBooleanValue("mall") && !empty(rel) && rel.equals(o.getString("relationId"))) out.add(mine(o, o.getJSONObject("row").get("totalCommissionFee")));
            }
            return out;
        });

        s.on("api/" + CommConfig.MY_MALLORDER_GET, req -> {
            String me = req.need("id");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : orders(st, req)) {
                if (o.getBooleanValue("mall") && me.equals(o.getString("buyer"))) out.add(mine(o, 0));
            }
            return out;
        });

        s.on("api/" + CommConfig.MY_TEAM_ORDER_GET, req -> teamOrders(st, req, false));
        s.on("api/" + CommConfig.MY_TEAM_MALLORDER_GET, req -> teamOrders(st, req, true));
    }

    /** Every order, Taobao then mall, as {row, mall, buyer, relationId, kind 0-3, time, amount}, newest first. */
    private static List<JSONObject> orders(Store st) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : st.rows("tb_orders")) {
            when(r);
            JSONObject o = new JSONObject();
            o.put("row", r);
            o.put("buyer", r.getString("userId"));
            o.put("relationId", r.getString("relationId"));
            o.put("kind", r.getIntValue("status"));
            o.put("time", r.getString("tkPaidTime"));
            o.put("amount", r.getDoubleValue("totalCommissionFee"));
            out.add(o);
        }
        for (JSONObject r : st.rows("mall_orders")) {
            int status = r.getIntValue("status");
            JSONObject o = new JSONObject();
            o.put("row", r);
            o.put("mall", true);
            o.put("buyer", r.getString("userId"));
            o.put("kind", status >= 97 ? 2 : status == 3 ? 3 : status >= 1 ? 1 : 0);
            o.put("time", r.getString("payTime") != null ? r.getString("payTime") : r.getString("createTime"));
            o.put("amount", r.getDoubleValue("totalPrice"));
            out.add(o);
        }
        out.sort(Comparator.comparing((JSONObject o) -> String.valueOf(o.get("time"))).reversed());
        return out;
    }

    /** The orders of the request's status filter `type`. */
    private static List<JSONObject> orders(Store st, StubServer.Req req) {
        int type = req.getInt("type", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders(st)) {
            if (type == 0 || o.getIntValue("kind") == type) out.add(o);
        }
        return out;
    }

    private static boolean paid(JSONObject o) {
        return o.getIntValue("kind") == 1 || o.getIntValue("kind") == 3;
    }

    /** What order o pays user u. */
    private static double share(Store st, JSONObject o, JSONObject u) {
        if (!paid(o)) return 0;
        boolean mall = o.getBooleanValue("mall");
        if (!mall && !empty(u.getString("pid")) && u.getString("pid").equals(o.getString("relationId"))) return o.getDoubleValue("amount");
        int tier = tier(st, o.getString("buyer"), u.getString("id"));
        return round(o.getDoubleValue("amount") * (mall ? MALL_RATE : TB_RATE)[tier]);
    }

    /** 1 if buyer was invited by user, 2 if by one of user's invitees, else 0. */
    private static int tier(Store st, String buyer, String user) {
        JSONObject b = st.find("users", "id", buyer);
        if (b == null || b.get("parentId") == null) return 0;
        if (user.equals(b.getString("parentId"))) return 1;
        JSONObject parent = st.find("users", "id", b.get("parentId"));
        return parent != null && user.equals(parent.getString("parentId")) ? 2 : 0;
    }

    /** The user's earnings, one per paying order: {time, amount, settled, team}. */
    private static List<JSONObject> earnings(Store st, JSONObject u) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders(st)) {
            double amount = share(st, o, u);
            if (amount == 0) continue;
            JSONObject e = new JSONObject();
            e.put("time", o.getString("time"));
            e.put("amount", amount);
            e.put("settled", o.getIntValue("kind") == 3);
            e.put("team", o.getBooleanValue("mall") || !String.valueOf(o.get("relationId")).equals(u.getString("pid")));
            out.add(e);
        }
        return out;
    }

    /** {totalCount, totalCommission} of the earnings whose time starts with prefix (and that have flag). */
    private static JSONObject sum(List<JSONObject> earnings, String prefix, String flag) {
        int count = 0;
        double total = 0;
        for (JSONObject e : earnings) {
            if (!String.valueOf(e.get("time")).startsWith(prefix) || flag != null && !e.getBooleanValue(flag)) continue;
            count++;
            total += e.getDoubleValue("amount");
        }
        JSONObject d = new JSONObject();
        d.put("totalCount", count);
        d.put("totalCommission", round(total));
        return d;
    }

    /** Time prefixes of today, yesterday, this month and last month. */
    private static String[] periods() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String[] p = new String[4];
        p[0] = day.format(c.getTime());
        p[2] = p[0].substring(0, 7);
        c.add(Calendar.DAY_OF_MONTH, -1);
        p[1] = day.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        p[3] = day.format(c.getTime()).substring(0, 7);
        return p;
    }

    /** Replaces a seed order's "when" by its times. */
    private static void when(JSONObject r) {
        Object when = r.remove("when");
        if (when == null) return;
        Calendar c = Calendar.getInstance();
        if ("yesterday".equals(when)) c.add(Calendar.DAY_OF_MONTH, -1);
        if ("lastMonth".equals(when)) c.add(Calendar.MONTH, -1);
        if ("monthStart".equals(when)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
        }
        String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
        r.put("tkCreateTime", t);
        r.put("tkPaidTime", t);
    }

    /** An order of my own as MyOrderItemBean reads it. */
    private static JSONObject mine(JSONObject o, Object commission) {
        JSONObject r = o.getJSONObject("row");
        JSONObject d = new JSONObject();
        d.put("tkPaidTime", o.getString("time"));
        d.put("tkStatus", KIND_TEXT[o.getIntValue("kind")]);
        d.put("tradeId", o.getBooleanValue("mall") ? r.getString("id") : r.getString("tradeId"));
        d.put("totalCommissionFee", commission);
        if (o.getBooleanValue("mall")) {
            JSONArray goods = r.getJSONArray("goodsList");
            d.put("alipayTotalPrice", r.getString("totalPrice"));
            d.put("itemTitle", goods.getJSONObject(0).getString("goodName"));
            d.put("itemImg", goods.getJSONObject(0).getString("goodImage"));
        } else {
            for (String k : new String[]{"alipayTotalPrice", "itemTitle", "itemImg"}) d.put(k, r.get(k));
        }
        return d;
    }

    /** The orders of the user's two tiers, with what each pays the user. */
    private static List<JSONObject> teamOrders(Store st, StubServer.Req req, boolean mall) {
        JSONObject u = st.user(req.need("id"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders(st, req)) {
            if (o.getBooleanValue("mall") != mall || tier(st, o.getString("buyer"), u.getString("id")) == 0) continue;
            JSONObject r = o.getJSONObject("row");
            JSONObject buyer = st.user(o.getString("buyer"));
            JSONObject d = new JSONObject();
            d.put("tkCreateTime", mall ? r.getString("createTime") : r.getString("tkCreateTime"));
            d.put("orderstatus", KIND_TEXT[o.getIntValue("kind")]);
            d.put("avatar", buyer.getString("avatar"));
            d.put("memberName", buyer.getString("username"));
            d.put("tradeId", mall ? r.getString("id") : r.getString("tradeId"));
            d.put("alipayTotalPrice", mall ? r.getString("totalPrice") : r.getString("alipayTotalPrice"));
            d.put(mall ? "subsidyFee" : "pubSharePreFeeHandle", share(st, o, u));
            out.add(d);
        }
        return out;
    }

    /** Tier 1 (level 1), tier 2 (level 2) or both (3) of the user's invite tree. */
    private static List<JSONObject> team(Store st, String id, int level) {
        List<JSONObject> one = st.where("users", "parentId", id);
        List<JSONObject> two = new ArrayList<>();
        for (JSONObject m : one) two.addAll(st.where("users", "parentId", m.getString("id")));
        if (level == 1) return one;
        if (level == 2) return two;
        List<JSONObject> all = new ArrayList<>(one);
        all.addAll(two);
        return all;
    }

    /** The shop of the user (table businesses, seed/manger.json). */
    private static JSONObject shop(Store st, String userId) {
        JSONObject b = st.find("businesses", "ownerUserId", userId);
        if (b == null) throw new StubServer.Fail(500, "没有店铺");
        return b;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
