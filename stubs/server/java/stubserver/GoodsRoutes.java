// Part of the back-end stand-in (see StubServer): Taobao goods routes beyond the home feeds:
// detail, search, suggestions, 淘口令 and the Taobao favourites (table tb_collects).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.comm.CommConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

class GoodsRoutes {

    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final Random RANDOM = new Random();

    public static void register(StubServer s) {
        // 淘口令: a share text for the goods under the user's channel, kept so orders can be traced
        s.on("api/" + CommConfig.REQUEST_TKL, req -> {
            JSONObject goods = goods(s, req.need("goodsId"));
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 11; i++) token.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
            JSONObject tkl = new JSONObject();
            tkl.put("token", token.toString());
            tkl.put("goodsId", goods.getString("goodsId"));
            tkl.put("channelId", req.get("channelId"));
            s.store.insert("tkl", tkl);
            JSONObject data = new JSONObject();
            data.put("tpwdString", "￥" + token + "￥ " + goods.getString("title"));
            return data;
        });

        // the detail screen reads a list of one goods row
        s.on("api/" + CommConfig.GOODS_DETAIL_GET, req -> Collections.singletonList(goods(s, req.need("goodsId"))));

        // keyWords in title or shop name; tmall=1 Tmall only, hasCoupon=1 a coupon only;
        // sort 1/2 sales, 3/4 commission, 5/6 price: odd high to low, even low to high; else by rank
        s.on("api/" + CommConfig.SUPER_SEARCH, req -> {
            String key = req.need("keyWords").toLowerCase();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject g : s.store.rows("tb_goods")) {
                if (!(g.getString("title") + " " + g.getString("shopName")).toLowerCase().contains(key)) continue;
                if ("1".equals(req.get("tmall")) && !g.getBooleanValue("tmall")) continue;
                if ("1".equals(req.get("hasCoupon")) && g.getDoubleValue("couponPrice") <= 0) continue;
                found.add(g);
            }
            int sort = req.getInt("sort", 0);
            String[] keys = {"rank", "monthSales", "commission", "actualPrice"};
            String by = sort >= 1 && sort <= 6 ? keys[(sort + 1) / 2] : "rank";
            Comparator<JSONObject> order = Comparator.comparingDouble(g -> g.getDoubleValue(by));
            found.sort(sort >= 1 && sort <= 6 && sort % 2 == 1 ? order.reversed() : order);
            return Store.slice(found, req.getInt("pageId", 1), req.getInt("pageSize", 10));
        });

        // up to ten titles holding the typed text
        s.on("api/" + CommConfig.SEARCH_AUTO_STR, req -> {
            String key = req.need("keyWords").toLowerCase();
            List<String> words = new ArrayList<>();
            for (JSONObject g : s.store.rows("tb_goods")) {
                String title = g.getString("title");
                if (words.size() < 10 && title.toLowerCase().contains(key) && !words.contains(title)) words.add(title);
            }
            return words;
        });

        // favourites: id is the user id for add and list, and the comma list of favourite ids for delete
        s.on("api/" + CommConfig.TB_COLLECT_ADD, req -> {
            String userId = s.store.user(req.need("id")).getString("id");
            String goodsId = goods(s, req.need("goodsId")).getString("goodsId");
            for (JSONObject c : s.store.where("tb_collects", "userId", userId)) {
                if (goodsId.equals(c.getString("goodsId"))) throw new StubServer.Fail(400, "已经收藏过了");
            }
            JSONObject c = new JSONObject();
            c.put("id", s.store.nextId());
            c.put("userId", userId);
            c.put("goodsId", goodsId);
            c.put("createdAt", Store.now());
            return s.store.insert("tb_collects", c);
        });

        s.on("api/" + CommConfig.TB_COLLECT_LIST, req -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.store.where("tb_collects", "userId", req.need("id"))) {
                JSONObject g = s.store.find("tb_goods", "goodsId", c.get("goodsId"));
                if (g == null) continue;
                JSONObject row = new JSONObject(new HashMap<>(g));
                row.put("id", c.get("id"));
                out.add(0, row);
            }
            return out;
        });

        s.on("api/" + CommConfig.TB_COLLECT_DEL, req -> {
            List<String> ids = Arrays.asList(req.need("id").split(","));
            s.store.table("tb_collects").removeIf(c -> ids.contains(((JSONObject) c).getString("id")));
            return null;
        });
    }

    private static JSONObject goods(StubServer s, String goodsId) {
        JSONObject goods = s.store.find("tb_goods", "goodsId", goodsId);
        if (goods == null) throw new StubServer.Fail(500, "商品不存在");
        return goods;
    }
}
