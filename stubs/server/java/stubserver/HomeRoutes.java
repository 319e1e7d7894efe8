// Part of the back-end stand-in (see StubServer): the home structure and the Taobao goods feeds
// of the home tab (recommended goods, and the goods of one category or subcategory).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.comm.CommConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeRoutes {

    static void register(StubServer s) {
        // nav entries (首页 first) and the banner images
        s.on("api/" + CommConfig.HOME_DATA_GET, req -> {
            JSONObject data = new JSONObject(true);
            data.put("navList", s.store.table("nav"));
            data.put("adLinks", adGroups(s));
            return data;
        });
        // recommended goods: all goods by rank
        s.on("api/" + CommConfig.HOME_XRECYCLERVIEW_RV_GET, req ->
                Store.slice(byRank(s.store.rows("tb_goods")), req.getInt("pageId", 1), req.getInt("pageSize", 20)));
        // a category's goods (cids) or a subcategory's (subcid); page 1 of a category starts with a banner row
        s.on("api/" + CommConfig.HOME_MENU_XRV_GET, req -> {
            String subcid = req.get("subcid");
            List<JSONObject> goods = subcid != null ? s.store.where("tb_goods", "subcid", subcid)
                    : s.store.where("tb_goods", "cid", req.need("cids"));
            int pageId = req.getInt("pageId", 1);
            List<Object> page = new ArrayList<>(Store.slice(byRank(goods), pageId, req.getInt("pageSize", 10)));
            if (subcid == null && pageId == 1) page.add(0, adGroups(s).get(0));
            return page;
        });
    }

    /** The one ad link group: {adLinks:[{img}...]} of the ad_links rows. */
    private static List<JSONObject> adGroups(StubServer s) {
        JSONObject group = new JSONObject();
        group.put("adLinks", s.store.table("ad_links"));
        List<JSONObject> groups = new ArrayList<>();
        groups.add(group);
        return groups;
    }

    private static List<JSONObject> byRank(List<JSONObject> goods) {
        goods.sort(Comparator.comparingInt(g -> g.getIntValue("rank")));
        return goods;
    }
}
