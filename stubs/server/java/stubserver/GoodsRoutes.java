// Part of the back-end stand-in (see StubServer): Taobao goods routes beyond the home feeds.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.comm.CommConfig;

import java.util.Random;

class GoodsRoutes {

    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
    private static final Random RANDOM = new Random();

    public static void register(StubServer s) {
        // 淘口令: a share text for the goods under the user's channel, kept so orders can be traced
        s.on("api/" + CommConfig.REQUEST_TKL, req -> {
            JSONObject goods = s.store.find("tb_goods", "goodsId", req.need("goodsId"));
            if (goods == null) throw new StubServer.Fail(500, "商品不存在");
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
    }
}
