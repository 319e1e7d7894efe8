// Part of the back-end stand-in (see StubServer): the merchant back office (shops in businesses,
// their goods in mall_goods and their orders in mall_orders).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.comm.CommConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the merchant back-office handlers on the StubServer, each a lambda keyed by a
 * CommConfig route under api/ or mall/ that reads and writes the shared Store tables businesses,
 * mall_goods, mall_orders and payments. A user of type 2 may file one shop application, which
 * starts at applyStatus 3, and the deposit route answers only while the shop is at applyStatus 4.
 * Order detail and shipping go through ownOrder, which accepts only an order of a shop the token's
 * user owns; shipping moves a status-1 order to status 2. Failures are thrown as StubServer.Fail
 * with code 500.
 */
public class MangerRoutes {

    public static void register(StubServer s) {
        Store st = s.store;

        // 1 member, 2 leader without a shop, else the shop's applyStatus (3 applied, 4 deposit unpaid, 5 active, 6 denied)
        s.on("api/" + CommConfig.MANGER_STATUS_GET, req -> {
            JSONObject user = st.user(req.need("userId"));
            JSONObject shop = st.find("businesses", "ownerUserId", user.get("id"));
            JSONObject data = new JSONObject();
            data.put("type", shop != null ? shop.getIntValue("applyStatus") : user.getIntValue("type") == 2 ? 2 : 1);
            if (shop != null) {
                data.put("shopId", shop.getString("id"));
                data.put("denyMsg", shop.getString("denyMsg"));
            }
            return data;
        });

        s.on("api/" + CommConfig.MANGER_REGISTER, req -> {
            JSONObject user = st.user(req.need("userId"));
            if (user.getIntValue("type") != 2) throw new StubServer.Fail(500, "只有团长可以申请商户");
            if (st.find("businesses", "ownerUserId", user.get("id")) != null) throw new StubServer.Fail(500, "你已提交过申请");
            JSONObject shop = new JSONObject();
            shop.put("id", "S" + st.nextId());
            shop.put("ownerUserId", user.get("id"));
            shop.put("title", req.need("title"));
            shop.put("contact", req.need("name"));
            shop.put("phone", req.need("phone"));
            shop.put("username", req.get("phone"));
            shop.put("lb", 1);
            shop.put("applyStatus", 3);
            shop.put("depositPaid", false);
            shop.put("deposit", 1000.0);
            shop.put("balance", 0.0);
            shop.put("createTime", Store.now());
            st.insert("businesses", shop);
            JSONObject data = new JSONObject();
            data.put("type", 3);
            data.put("shopId", shop.getString("id"));
            return data;
        });

        // Deposit by WeChat (paymethod 1) or Alipay (2): records an unpaid payment; no real signature can be made here
        s.on("mall/" + CommConfig.MANGER_REGISTER_PAY, req -> {
            st.tokenUser(req);
            JSONObject shop = shop(st, req.need("id"));
            if (shop.getIntValue("applyStatus") != 4) throw new StubServer.Fail(500, "当前无需缴纳保证金");
            JSONObject pay = new JSONObject();
            pay.put("id", st.nextId());
            pay.put("kind", "deposit");
            pay.put("refId", shop.getString("id"));
            pay.put("paymethod", req.need("paymethod"));
            pay.put("amount", shop.getDoubleValue("deposit"));
            pay.put("status", 0);
            pay.put("createTime", Store.now());
            st.insert("payments", pay);
            if ("2".equals(pay.getString("paymethod"))) {
                return "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + pay.get("id")
                        + "&total_amount=" + pay.get("amount") + "&subject=商户保证金&sign=UNSIGNED";
            }
            JSONObject data = new JSONObject();
            data.put("appId", "wx-stand-in");
            data.put("partnerId", "stand-in");
            data.put("prepayId", pay.getString("id"));
            data.put("nonceStr", pay.getString("id"));
            data.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("sign", "unsigned");
            return data;
        });

        s.on("mall/" + CommConfig.MANGER_DATA_DETAIL, req -> {
            JSONObject shop = shop(st, req.need("id"));
            JSONObject wallet = new JSONObject();
            wallet.put("balance", String.format("%.2f", shop.getDoubleValue("balance")));
            // deals: the shop's paid orders, all and those paid today
            String today = Store.now().substring(0, 10);
            int species = 0, speciesToday = 0;
            for (JSONObject o : st.where("mall_orders", "businessId", shop.get("id"))) {
                String paid = o.getString("payTime");
                if (paid != null) {
                    species++;
                    if (paid.startsWith(today)) speciesToday++;
                }
            }
            wallet.put("species", species);
            wallet.put("speciesToday", speciesToday);
            JSONObject data = new JSONObject();
            for (String k : new String[]{"headimg", "title", "username", "pwd", "lb"}) data.put(k, shop.get(k));
            data.put("businessWallet", wallet);
            return data;
        });

        // orders of the shop with that status, newest first
        s.on("mall/" + CommConfig.MANGER_ORDER_LIST, req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject o : st.where("mall_orders", "businessId", req.need("businessId"))) {
                if (String.valueOf(o.get("status")).equals(req.need("status"))) list.add(o);
            }
            list.sort((a, b) -> String.valueOf(b.get("createTime")).compareTo(String.valueOf(a.get("createTime"))));
            return Store.page(list, req.getInt("current", 1), req.getInt("size", 10));
        });

        s.on("mall/" + CommConfig.MANGER_ORDER_DETAIL, req -> {
            JSONObject o = (JSONObject) ownOrder(st, req).clone();
            if (o.get("recordList") == null) o.put("recordList", new JSONArray());
            if (o.get("phone") == null) o.put("phone", o.get("mobile"));
            return o;
        });

        // goods of the shop, listed or not; current counts from 0 (page 0 is the first page)
        s.on("mall/" + CommConfig.MALL_ITEM_POST, req -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject g : st.where("mall_goods", "businessId", req.need("businessId"))) {
                JSONObject r = (JSONObject) g.clone();
                r.put("enabled", g.getBooleanValue("enabled") ? 1 : 0);
                list.add(r);
            }
            return Store.page(list, req.getInt("current", 0) + 1, req.getInt("size", 10));
        });

        s.on("mall/" + CommConfig.MANGER_GOODS_CHANGE, req -> {
            JSONObject g = st.find("mall_goods", "id", req.need("goodId"));
            if (g == null) throw new StubServer.Fail(500, "商品不存在");
            g.put("enabled", "1".equals(req.need("enabled")));
            return null;
        });

        // ship a paid order: status 2 and a logistics record, newest first
        s.on("mall/" + CommConfig.MANGER_ORDER_SEND, req -> {
            JSONObject o = ownOrder(st, req);
            if (o.getIntValue("status") != 1) throw new StubServer.Fail(500, "该订单不是待发货状态");
            String now = Store.now();
            JSONObject record = new JSONObject();
            record.put("remk", req.need("expressName") + " 运单号 " + req.need("expressNo") + " 已发货");
            record.put("createTime", now);
            JSONArray records = o.getJSONArray("recordList");
            if (records == null) o.put("recordList", records = new JSONArray());
            records.add(0, record);
            o.put("status", 2);
            o.put("sendTime", now);
            return null;
        });

        s.on("mall/" + CommConfig.MANGER_PASSWORD_CHANGE, req -> {
            JSONObject shop = shop(st, req.need("id"));
            if (!req.need("oldPwd").equals(shop.getString("pwd"))) throw new StubServer.Fail(500, "原密码错误");
            shop.put("pwd", req.need("newPwd"));
            return null;
        });
    }

    private static JSONObject shop(Store st, String id) {
        JSONObject shop = st.find("businesses", "id", id);
        if (shop == null) throw new StubServer.Fail(500, "商户不存在");
        return shop;
    }

    /** The order of request param id, if it belongs to a shop of the token's user. */
    private static JSONObject ownOrder(Store st, StubServer.Req req) {
        JSONObject user = st.tokenUser(req);
        JSONObject o = st.find("mall_orders", "id", req.need("id"));
        JSONObject shop = o == null ? null : st.find("businesses", "id", o.get("businessId"));
        if (shop == null || !String.valueOf(shop.get("ownerUserId")).equals(user.getString("id"))) {
            throw new StubServer.Fail(500, "订单不存在");
        }
        return o;
    }
}
