// Part of the back-end stand-in (see StubServer): the sharing zone feed, the VIP card and the
// points mall (growth-value goods, typeVal 1).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.comm.CommConfig;

import java.util.ArrayList;
import java.util.List;

class ZoneRoutes {

    static void register(StubServer s) {
        // 发圈: posts with their goods' prices; pages wrap around, so a refresh (random page 2..11)
        // and load-more never come back empty
        s.on("api/" + CommConfig.ZONE_REQUEST, req -> {
            List<JSONObject> posts = s.store.rows("zone_posts");
            int size = req.getInt("pageSize", 10);
            int pages = Math.max(1, (posts.size() + size - 1) / size);
            int page = (Math.max(1, req.getInt("pageId", 1)) - 1) % pages + 1;
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject post : Store.slice(posts, page, size)) {
                JSONObject goods = s.store.find("tb_goods", "goodsId", post.getString("goodsId"));
                JSONObject row = (JSONObject) post.clone();
                row.put("commission", goods.get("commission"));
                row.put("originalPrice", goods.get("originalPrice"));
                row.put("actualPrice", goods.get("actualPrice"));
                out.add(row);
            }
            return out;
        });

        // 会员卡: the user's level, member type and growth value
        s.on("api/" + CommConfig.MEMBER_INFO, req -> {
            JSONObject u = s.store.user(req.need("id"));
            JSONObject user = new JSONObject();
            for (String key : new String[]{"avatar", "username", "jurisdiction", "type", "exp"}) user.put(key, u.get(key));
            JSONObject data = new JSONObject();
            data.put("user", user);
            return data;
        });

        // 严选商城 › 爆款推荐: listed goods of the asked type, paged
        s.on("mall/" + CommConfig.MALL_POINT_MALL_POST, req -> {
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject g : s.store.where("mall_goods", "typeVal", req.need("typeVal"))) {
                if (g.getIntValue("enabled") == 1) goods.add(g);
            }
            return Store.page(goods, req.getInt("current", 1), req.getInt("size", 30));
        });
    }
}
