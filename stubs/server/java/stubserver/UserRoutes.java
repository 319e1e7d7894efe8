// Part of the back-end stand-in (see StubServer): login by SMS code, registration under an invite
// code, mall token, own invite code, order badges, leader red packet and user messages.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.comm.CommConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

class UserRoutes {

    private static final Random RANDOM = new Random();

    public static void register(StubServer s) {
        Store st = s.store;

        // 短信验证码: 6 digits, printed here instead of sent
        s.on("api/" + CommConfig.MSG_GET, req -> {
            String phone = req.need("phone");
            long now = System.currentTimeMillis();
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JSONObject row = new JSONObject();
            row.put("phone", phone);
            row.put("code", code);
            row.put("sentAt", now);
            row.put("expiresAt", now + 5 * 60000);
            row.put("used", false);
            st.insert("sms_codes", row);
            System.out.println("[stub] SMS code for " + phone + ": " + code);
            return null;
        });

        // 验证码登录: a known phone logs in (status 1); an unknown one may register for 10 minutes (status 0)
        s.on("api/" + CommConfig.MSG_LOGIN_CHECK, req -> {
            String phone = req.need("phone");
            JSONObject sms = null;
            for (JSONObject c : st.where("sms_codes", "phone", phone)) {
                if (c.getString("code").equals(req.get("code")) && !c.getBooleanValue("used")
                        && c.getLongValue("expiresAt") > System.currentTimeMillis()) sms = c;
            }
            if (sms == null) throw new StubServer.Fail(400, "验证码错误或已过期");
            sms.put("used", true);
            JSONObject data = new JSONObject();
            JSONObject user = st.find("users", "phone", phone);
            if (user == null) {
                JSONObject v = new JSONObject();
                v.put("phone", phone);
                v.put("until", System.currentTimeMillis() + 10 * 60000);
                v.put("wecAutCode", req.get("wecAutCode"));
                v.put("avatarUrl", req.get("avatarUrl"));
                v.put("nickName", req.get("nickName"));
                st.insert("verified_phones", v);
                data.put("status", 0);
                return data;
            }
            user.put("loginDate", Store.now());
            fill(user, "wecautcode", req.get("wecAutCode"));
            fill(user, "avatar", req.get("avatarUrl"));
            fill(user, "username", req.get("nickName"));
            data.put("status", 1);
            data.put("user", user);
            return data;
        });

        // 邀请码查询: the owner of the code
        s.on("api/" + CommConfig.YQM_GET_INFO, req -> {
            JSONObject owner = byInvite(st, req.need("inviteCode"));
            if (owner == null) throw new StubServer.Fail(400, "邀请码不存在");
            JSONObject data = new JSONObject();
            data.put("avatar", owner.getString("avatar"));
            data.put("username", owner.getString("username"));
            return data;
        });

        // 邀请码注册: a verified new phone becomes a member under the inviter
        s.on("api/" + CommConfig.YQM_REGISTER, req -> {
            String phone = req.need("phone");
            JSONObject v = null;
            for (JSONObject r : st.where("verified_phones", "phone", phone)) {
                if (r.getLongValue("until") > System.currentTimeMillis()) v = r;
            }
            if (v == null || st.find("users", "phone", phone) != null) throw new StubServer.Fail(400, "手机号未验证或已注册");
            JSONObject inviter = byInvite(st, req.need("oldInviteCode"));
            if (inviter == null) throw new StubServer.Fail(400, "邀请码不存在");
            String avatar = req.get("avatarUrl") != null ? req.get("avatarUrl") : v.getString("avatarUrl");
            long id = Long.parseLong(st.nextId());
            JSONObject u = new JSONObject(true);
            u.put("id", id);
            u.put("phone", phone);
            u.put("username", req.get("nickName") != null ? req.get("nickName") : v.getString("nickName"));
            u.put("avatar", avatar != null && avatar.startsWith("http") ? avatar : null);
            u.put("wecautcode", req.get("wecAutCode") != null ? req.get("wecAutCode") : v.getString("wecAutCode"));
            u.put("invitecode", newInvite(st));
            u.put("parentId", inviter.get("id"));
            u.put("pid", "rel" + id);
            u.put("type", 3);
            u.put("exp", 0);
            u.put("jurisdiction", "普通会员");
            u.put("registerdata", Store.now());
            u.put("loginDate", Store.now());
            u.put("isCompany", 0);
            u.put("shopTeamer", 0);
            u.put("shopType", 0);
            u.put("payMoney", 0.0);
            u.put("surplus", 0.0);
            u.put("pending", 0.0);
            st.insert("users", u);
            st.table("verified_phones").remove(v);
            JSONObject data = new JSONObject();
            data.put("status", 1);
            data.put("user", u);
            return data;
        });

        // 商城登录: a fresh token for a known user
        s.on("mall/" + CommConfig.MALL_LOGIN, req -> {
            JSONObject u = st.user(req.need("id"));
            JSONObject t = new JSONObject();
            t.put("token", UUID.randomUUID().toString().replace("-", ""));
            t.put("userId", u.getString("id"));
            t.put("createdAt", Store.now());
            st.insert("tokens", t);
            JSONObject data = new JSONObject();
            data.put("token", t.getString("token"));
            return data;
        });

        // 修改自己的邀请码: must be no other user's code
        s.on("api/" + CommConfig.USER_MOBIFY_YQM, req -> {
            JSONObject u = st.user(req.need("id"));
            String invite = req.need("invite");
            JSONObject owner = byInvite(st, invite);
            if (owner != null && owner != u) throw new StubServer.Fail(400, "邀请码已被使用");
            u.put("invitecode", invite);
            return null;
        });

        // 订单角标: the token user's orders by status, and their refunds
        s.on("mall/" + CommConfig.MALL_ORDER_TIPNUM, req -> {
            JSONObject u = st.tokenUser(req);
            int[] n = new int[4];
            int toAssess = 0;
            for (JSONObject o : st.where("mall_orders", "userId", u.get("id"))) {
                int status = o.getIntValue("status");
                if (o.getBooleanValue("deleted") || status > 3) continue;
                n[status]++;
                if (status == 3 && !o.getBooleanValue("assessed")) toAssess++;
            }
            JSONObject data = new JSONObject();
            data.put("num0", n[0]);
            data.put("num1", n[1]);
            data.put("num2", n[2]);
            data.put("num100", toAssess);
            data.put("num", st.where("refunds", "userId", u.get("id")).size());
            return data;
        });

        // 团长红包查询: leaders get one packet a month, its amount fixed when first checked
        s.on("api/" + CommConfig.HONGBAO_CHECK, req -> {
            JSONObject u = st.user(req.need("userId"));
            JSONObject data = new JSONObject();
            data.put("status", 0);
            data.put("money", 0);
            if (u.getIntValue("type") != 2) return data;
            JSONObject claim = claim(st, u);
            if (claim == null) {
                claim = new JSONObject();
                claim.put("userId", u.getString("id"));
                claim.put("period", period());
                claim.put("money", 5 + RANDOM.nextInt(16));
                claim.put("claimed", false);
                st.insert("hongbao_claims", claim);
            }
            data.put("status", claim.getBooleanValue("claimed") ? 1 : 2);
            data.put("money", claim.getIntValue("money"));
            return data;
        });

        // 团长红包领取: the checked packet of this month, credited to the balance once
        s.on("api/" + CommConfig.HONGBAO_TAKE, req -> {
            JSONObject u = st.user(req.need("userId"));
            JSONObject claim = claim(st, u);
            if (claim == null || claim.getBooleanValue("claimed")) throw new StubServer.Fail(400, "本周期没有可领取的红包");
            claim.put("claimed", true);
            claim.put("claimedAt", Store.now());
            u.put("surplus", u.getDoubleValue("surplus") + claim.getIntValue("money"));
            JSONObject data = new JSONObject();
            data.put("status", 1);
            data.put("money", claim.getIntValue("money"));
            return data;
        });

        // 用户留言
        s.on("api/" + CommConfig.USER_MESSAGE_POST, req -> {
            JSONObject m = new JSONObject();
            m.put("id", st.nextId());
            m.put("userId", st.user(req.need("userId")).getString("id"));
            m.put("content", req.need("content"));
            m.put("createTime", Store.now());
            st.insert("messages", m);
            return null;
        });
    }

    private static void fill(JSONObject user, String key, String value) {
        String old = user.getString(key);
        if (value != null && (old == null || old.isEmpty())) user.put(key, value);
    }

    private static JSONObject byInvite(Store st, String code) {
        for (JSONObject u : st.rows("users")) {
            if (code.equalsIgnoreCase(u.getString("invitecode"))) return u;
        }
        return null;
    }

    private static String newInvite(Store st) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(letters.charAt(RANDOM.nextInt(letters.length())));
            if (byInvite(st, b.toString()) == null) return b.toString();
        }
    }

    private static String period() {
        return new SimpleDateFormat("yyyy-MM").format(new Date());
    }

    private static JSONObject claim(Store st, JSONObject u) {
        for (JSONObject c : st.where("hongbao_claims", "userId", u.getString("id"))) {
            if (period().equals(c.getString("period"))) return c;
        }
        return null;
    }
}
