// Part of the back-end stand-in (see StubServer): the self-run mall. Goods, cart, favourites,
// addresses, orders with their payment requests (never paid here), refunds and reviews; and the
// promotion to leader after a purchase.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.comm.CommConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MallRoutes {

    public static void register(StubServer s) {
        Store st = s.store;

        // Mall home. Without params: banners and every category with its first goods; with
        // current/size/typeVal: every category (same order) with page current of its goods.
        s.on("mall/" + CommConfig.MALL_NEW_HOME, req -> {
            JSONObject data = new JSONObject(true);
            if (req.get("current") == null) {
                // the client takes the goods id from character 40 of the link on
                String head = String.format("%-40s", s.base() + "mall/goods?id=").replace(' ', '0');
                data.put("banners", st.rows("mall_banners").stream()
                        .map(b -> obj("picture", b.get("picture"), "linkUrl", head + b.get("goodsId"))).collect(Collectors.toList()));
            }
            List<JSONObject> cats = st.rows("mall_categories");
            cats.sort(Comparator.comparingInt(c -> c.getIntValue("sort")));
            List<JSONObject> goods = onSale(st, req.getInt("typeVal", 2));
            data.put("flGoods", cats.stream().map(c -> obj("id", c.get("id"), "simpleName", c.get("simpleName"), "name", c.get("name"),
                    "goods", Store.slice(goods.stream().filter(g -> g.getString("categoryId").equals(c.getString("id"))).collect(Collectors.toList()),
                            req.getInt("current", 1), req.getInt("size", 10)))).collect(Collectors.toList()));
            return data;
        });

        s.on("mall/" + CommConfig.MALL_ITEM_DETAIL, req -> goods(st, req.need("id")));

        // the goods rows carry id, avatarUrl, name, businessName and salePrice
        s.on("mall/" + CommConfig.MALL_SEARCH, req -> onSale(st, 2).stream()
                .filter(g -> g.getString("name").contains(req.need("keyword"))).collect(Collectors.toList()));

        // One line per goods and SKU; adding again adds to its count
        s.on("mall/" + CommConfig.MALL_CART_ADD, req -> {
            JSONObject user = st.tokenUser(req);
            JSONObject g = goods(st, req.need("goodId"));
            String skuId = sku(g, req.need("goodSkuId")).getString("goodSkuId");
            int num = Math.max(1, req.getInt("num", 1));
            for (JSONObject c : mine(st, "carts", user)) {
                if (c.getString("goodId").equals(g.getString("id")) && c.getString("goodSkuId").equals(skuId)) {
                    c.put("num", c.getIntValue("num") + num);
                    return null;
                }
            }
            return st.insert("carts", obj("id", st.nextId(), "userId", user.get("id"), "goodId", g.get("id"), "goodSkuId", skuId,
                    "num", num, "createdAt", Store.now()));
        });

        // Cart lines, newest first, in the shape checkout takes as extras
        s.on("mall/" + CommConfig.MALL_CART_LIST, req -> newest(mine(st, "carts", st.tokenUser(req)), "createdAt").stream().map(c -> {
            JSONObject g = st.find("mall_goods", "id", c.get("goodId"));
            JSONObject k = sku(g, c.getString("goodSkuId"));
            return obj("id", c.get("id"), "goodId", g.get("id"), "goodName", g.get("name"), "goodAvatarUrl", g.get("avatarUrl"),
                    "goodSkuId", k.get("goodSkuId"), "goodSkuName", k.get("goodSkuName"), "goodSkuPrice", k.get("price"), "num", c.get("num"),
                    "businessId", g.get("businessId"), "businessName", g.get("businessName"));
        }).collect(Collectors.toList()));

        s.on("mall/" + CommConfig.MALL_CART_DEL, req ->
                st.table("carts").remove(one(st, "carts", st.tokenUser(req), req.need("id"), "购物车商品不存在")));

        // Favourites: one per user and goods; the list id is the goods id
        s.on("mall/" + CommConfig.MALL_COLLECT_ADD, req -> {
            JSONObject user = st.tokenUser(req);
            JSONObject g = goods(st, req.need("goodId"));
            if (mine(st, "mall_collects", user).stream().anyMatch(c -> c.getString("goodsId").equals(g.getString("id")))) return null;
            return st.insert("mall_collects", obj("id", st.nextId(), "userId", user.get("id"), "goodsId", g.get("id"), "createdAt", Store.now()));
        });

        s.on("mall/" + CommConfig.MALL_COLLECT_LIST, req -> newest(mine(st, "mall_collects", st.tokenUser(req)), "createdAt").stream()
                .map(c -> st.find("mall_goods", "id", c.get("goodsId"))).collect(Collectors.toList()));

        s.on("mall/" + CommConfig.MALL_COLLECT_DEL, req -> {
            List<String> ids = Arrays.asList(req.need("goodIdJson").split(","));
            return st.table("mall_collects").removeAll(mine(st, "mall_collects", st.tokenUser(req)).stream()
                    .filter(c -> ids.contains(c.getString("goodsId"))).collect(Collectors.toList()));
        });

        // Addresses, the default first
        s.on("mall/" + CommConfig.MALL_ADDRESS_LIST, req -> {
            List<JSONObject> list = mine(st, "addresses", st.tokenUser(req));
            list.sort(Comparator.comparingInt(a -> -a.getIntValue("status")));
            return list;
        });

        s.on("mall/" + CommConfig.MALL_ADDRESS_ADD, req -> {
            JSONObject user = st.tokenUser(req);
            return st.insert("addresses", saveAddress(st, user, obj("id", st.nextId(), "userId", user.get("id")), req));
        });

        s.on("mall/" + CommConfig.MALL_ADDRESS_MODIFY, req -> {
            JSONObject user = st.tokenUser(req);
            return saveAddress(st, user, one(st, "addresses", user, req.need("id"), "收货地址不存在"), req);
        });

        // Checkout (addressId + orderJosn: one order per shop, status 0): a payment row that only
        // test code ever marks paid.
        s.on("mall/" + CommConfig.MALL_PAY_POST, req -> {
            JSONObject user = st.tokenUser(req);
            String paymethod = req.need("paymethod");
            JSONObject pay = obj("id", st.nextId(), "paymethod", paymethod, "status", 0, "createTime", Store.now());
            List<JSONObject> orders = checkout(st, user, req);
            pay.putAll(obj("kind", "order", "refId", orders.stream().map(o -> o.getString("id")).collect(Collectors.joining(",")),
                    "amount", r2(orders.stream().mapToDouble(o -> o.getDoubleValue("totalPrice")).sum())));
            st.insert("payments", pay);
            // No prepay order is placed with WeChat Pay or Alipay, and the parameters carry no
            // real signature, unlike a real pay back end, so the payment SDKs cannot complete a
            // payment with them.
            if ("1".equals(paymethod)) {
                return obj("appId", JalvorioApplication.WX_APP_ID, "partnerId", "1900000000", "prepayId", "wx" + pay.get("id"),
                        "nonceStr", Long.toHexString(System.nanoTime()), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "UNSIGNED");
            }
            return "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + pay.get("id")
                    + "&total_amount=" + pay.get("amount") + "&subject=龙啸商城&sign=UNSIGNED";
        });

        // The caller's orders, newest first, without deleted ones; status filters
        s.on("mall/" + CommConfig.MALL_ORDER_LIST, req -> {
            String status = req.get("status");
            List<JSONObject> list = mine(st, "mall_orders", st.tokenUser(req)).stream()
                    .filter(o -> !o.getBooleanValue("deleted") && (status == null || status.equals(o.getString("status"))))
                    .collect(Collectors.toList());
            return Store.page(newest(list, "createTime"), req.getInt("current", 1), req.getInt("size", 10));
        });

        // Unpaid: cancel and give the credit back; completed: hide
        s.on("mall/" + CommConfig.MALL_DELETE_ORDER, req -> {
            JSONObject user = st.tokenUser(req);
            JSONObject o = one(st, "mall_orders", user, req.need("id"), "订单不存在");
            if (o.getIntValue("status") == 0) {
                o.put("status", 97);
                user.put("payMoney", r2(user.getDoubleValue("payMoney") + o.getDoubleValue("useCouponDeduction")));
            } else if (o.getIntValue("status") == 3) {
                o.put("deleted", true);
            } else {
                throw new StubServer.Fail(400, "该订单不能删除");
            }
            return null;
        });

        // A refund request for a paid order (to ship or shipped), one per order
        s.on("mall/" + CommConfig.MALL_REFUND_POST, req -> {
            JSONObject user = st.tokenUser(req);
            JSONObject o = one(st, "mall_orders", user, req.need("orderId"), "订单不存在");
            if (o.getIntValue("status") != 1 && o.getIntValue("status") != 2) throw new StubServer.Fail(400, "该订单不能退款");
            if (o.getIntValue("refundState") != 0) throw new StubServer.Fail(400, "该订单已申请退款");
            o.put("refundState", 1);
            return st.insert("refunds", obj("id", st.nextId(), "userId", user.get("id"), "orderId", o.get("id"),
                    "reason", req.need("reason"), "status", 0, "amount", o.get("totalPrice"), "createTime", Store.now()));
        });

        // The caller's refund requests, newest first, with the order's first goods
        s.on("mall/" + CommConfig.MALL_REFUND_LIST, req -> newest(mine(st, "refunds", st.tokenUser(req)), "createTime").stream().map(r -> {
            JSONObject line = st.find("mall_orders", "id", r.get("orderId")).getJSONArray("goodsList").getJSONObject(0);
            JSONObject o = obj("goodName", line.get("goodName"), "goodImage", line.get("goodImage"));
            o.putAll(r);
            return o;
        }).collect(Collectors.toList()));

        // A review of a completed order; it then leaves the to-review count
        s.on("mall/" + CommConfig.MALL_ORDER_ASSESS, req -> {
            JSONObject o = one(st, "mall_orders", st.tokenUser(req), req.need("id"), "订单不存在");
            if (o.getIntValue("status") != 3 || o.getBooleanValue("assessed")) throw new StubServer.Fail(400, "该订单不能评价");
            o.putAll(obj("assessed", true, "assessContent", req.need("content"), "assessTime", Store.now()));
            return null;
        });

        // A member with enough growth becomes a leader; code 200 says it happened, any other
        // code that nothing changed
        s.on("api/" + CommConfig.USER_UPDATE_TEAM, req -> {
            JSONObject user = st.user(req.need("id"));
            if (user.getIntValue("type") == 3 && user.getIntValue("exp") >= 399) {
                user.putAll(obj("type", 2, "jurisdiction", "团长"));
                return null;
            }
            throw new StubServer.Fail(400, "未达到晋升条件");
        });
    }

    /** The orders of one checkout, one per shop, with the address and prices taken from the store. */
    private static List<JSONObject> checkout(Store st, JSONObject user, StubServer.Req req) {
        JSONObject a = one(st, "addresses", user, req.need("addressId"), "收货地址不存在");
        Map<String, JSONObject> orders = new LinkedHashMap<>();
        for (Object item : JSON.parseArray(req.need("orderJosn"))) {
            JSONObject it = (JSONObject) item;
            JSONObject g = goods(st, it.getString("goodId"));
            JSONObject k = sku(g, it.getString("goodSkuId"));
            int num = it.getIntValue("num");
            if (num < 1) throw new StubServer.Fail(400, "商品数量不对");
            JSONObject o = orders.computeIfAbsent(g.getString("businessId"), b -> obj("id", new SimpleDateFormat("yyyyMMdd").format(new Date()) + st.nextId(),
                    "userId", user.get("id"), "businessId", g.get("businessId"), "businessName", g.get("businessName"),
                    "name", a.get("name"), "mobile", a.get("mobile"), "phone", user.get("phone"), "province", a.get("province"),
                    "city", a.get("city"), "county", a.get("county"), "addr", a.get("addr"), "goodsList", new JSONArray(), "unitPrice", 0.0,
                    "status", 0, "createTime", Store.now(), "remk", "", "recordList", new JSONArray(),
                    "assessed", false, "deleted", false, "refundState", 0, "paymethod", req.get("paymethod"), "platform", req.get("platform")));
            double sum = r2(k.getDoubleValue("price") * num);
            o.getJSONArray("goodsList").add(obj("goodId", g.get("id"), "goodSkuId", k.get("goodSkuId"), "goodName", g.get("name"),
                    "goodImage", g.get("avatarUrl"), "goodSkuName", k.get("goodSkuName"), "goodSkuPrice", k.get("price"),
                    "goodCount", num, "sumPrice", sum));
            o.put("unitPrice", r2(o.getDoubleValue("unitPrice") + sum));
        }
        // the credit asked for, no more than the user holds, spent order by order
        String asked = req.get("useIntegral");
        double credit = Math.min(asked == null ? 0 : Double.parseDouble(asked), user.getDoubleValue("payMoney"));
        List<JSONObject> out = new ArrayList<>(orders.values());
        for (JSONObject o : out) {
            double used = r2(Math.max(0, Math.min(credit, o.getDoubleValue("unitPrice"))));
            credit -= used;
            user.put("payMoney", r2(user.getDoubleValue("payMoney") - used));
            double total = r2(o.getDoubleValue("unitPrice") - used);
            // the team's share of the order: 10% to the inviter, 5% to the inviter's inviter
            JSONObject fee = new JSONObject(true);
            Object p = user.get("parentId");
            for (int rate = 10; p != null && rate > 0; rate -= 5) {
                fee.put(String.valueOf(p), r2(total * rate / 100));
                p = st.user(String.valueOf(p)).get("parentId");
            }
            o.putAll(obj("useCouponDeduction", used, "totalPrice", total, "subsidyFee", fee));
            st.insert("mall_orders", o);
        }
        return out;
    }

    private static JSONObject saveAddress(Store st, JSONObject user, JSONObject a, StubServer.Req req) {
        for (String k : new String[]{"name", "mobile", "province", "city", "county", "addr", "lb"}) a.put(k, req.need(k));
        a.put("status", req.getInt("status", 0));
        if (a.getIntValue("status") == 1) {
            for (JSONObject other : mine(st, "addresses", user)) {
                if (other != a) other.put("status", 0);
            }
        }
        return a;
    }

    /** Goods on sale of that type (2 normal, 1 points). */
    private static List<JSONObject> onSale(Store st, int typeVal) {
        return st.rows("mall_goods").stream()
                .filter(g -> g.getIntValue("typeVal") == typeVal && g.getIntValue("enabled") == 1).collect(Collectors.toList());
    }

    private static JSONObject goods(Store st, String id) {
        JSONObject g = st.find("mall_goods", "id", id);
        if (g == null || g.getIntValue("enabled") != 1) throw new StubServer.Fail(400, "商品已下架");
        return g;
    }

    private static JSONObject sku(JSONObject g, String skuId) {
        for (Object k : g.getJSONArray("skus")) {
            if (((JSONObject) k).getString("goodSkuId").equals(skuId)) return (JSONObject) k;
        }
        throw new StubServer.Fail(400, "商品规格不存在");
    }

    /** The rows of that table belonging to the user. */
    private static List<JSONObject> mine(Store st, String table, JSONObject user) {
        return st.where(table, "userId", user.get("id"));
    }

    /** The user's row with that id, or a failure with msg. */
    private static JSONObject one(Store st, String table, JSONObject user, String id, String msg) {
        return mine(st, table, user).stream().filter(r -> r.getString("id").equals(id)).findFirst()
                .orElseThrow(() -> new StubServer.Fail(400, msg));
    }

    private static List<JSONObject> newest(List<JSONObject> rows, String timeKey) {
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString(timeKey)).thenComparing(r -> r.getString("id")).reversed());
        return rows;
    }

    /** A row from key, value pairs, in that order. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
