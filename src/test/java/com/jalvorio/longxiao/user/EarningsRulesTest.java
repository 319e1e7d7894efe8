package com.jalvorio.longxiao.user;

import static com.jalvorio.longxiao.user.EarningsScreensTest.find;
import static com.jalvorio.longxiao.user.EarningsScreensTest.text;
import static com.jalvorio.longxiao.user.EarningsScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.comm.CommConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The rules under the earnings screens: periods, filters, tiers, sorting and withdrawal checks. */
@RunWith(RobolectricTestRunner.class)
public class EarningsRulesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void periodsCountPaidAndSettledOrdersByPaidTime() throws Exception {
        // 10004's orders: 30.00 today, 5.00 yesterday and 8.00 at the month's start and 20.00 last
        // month (settled), 3.00 today invalid. On the 1st yesterday is last month and the month's
        // start is today; on the 2nd the month's start is yesterday.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        JSONObject income = post(CommConfig.MYINCOME_GET, "userId", "10004").getJSONObject("data");
        assertEquals(8.0, income.getDoubleValue("surplus"), 0.001);
        assertPeriod(income, "today", day == 1 ? 2 : 1, day == 1 ? 38 : 30);
        assertPeriod(income, "yesterday", day == 2 ? 2 : 1, day == 2 ? 13 : 5);
        assertPeriod(income, "month", day == 1 ? 2 : 3, day == 1 ? 38 : 43);
        assertPeriod(income, "lastMonth", day == 1 ? 2 : 1, day == 1 ? 25 : 20);

        JSONObject c = post(CommConfig.COMMISSION_GET, "phone", "13800000004").getJSONObject("data");
        assertEquals(63.0, c.getDoubleValue("commissionTotal"), 0.001);
        assertEquals(day == 1 ? 38 : 30, c.getDoubleValue("commissionAllDay"), 0.001);
        assertEquals(day == 1 ? 38 : 43, c.getDoubleValue("commissionAllMonth"), 0.001);
        assertEquals(day == 1 ? 25 : 20, c.getDoubleValue("commissionAllAgoMonth"), 0.001);
        assertEquals(day == 1 ? 25 : 20, c.getDoubleValue("realCommissionAgoMonth"), 0.001);
        assertEquals(0.0, c.getDoubleValue("monthCommissionTeam"), 0.001);
        // 10002's team share this month: 20% of 10003's 12.00 today and 7.00 at the month's start (+ mall orders)
        assertTrue(post(CommConfig.COMMISSION_GET, "phone", "13800000002").getJSONObject("data").getDoubleValue("monthCommissionTeam") >= 3.8);
        JSONObject leader = post(CommConfig.COMMISSION_GET, "phone", "13800000001").getJSONObject("data");
        assertEquals(50.0, leader.getDoubleValue("payMoney"), 0.001);
        assertEquals("[1, 1, 1, 2]", "[" + leader.get("isCompany") + ", " + leader.get("shopTeamer") + ", "
                + leader.get("shopType") + ", " + leader.get("type") + "]");
    }

    @Test
    public void orderFiltersAndSharesByTier() throws Exception {
        int[] own = new int[4], team = new int[4];
        for (int type = 0; type < 4; type++) {
            own[type] = list(CommConfig.MYORDER_GET, "relationId", "rel10004", "type", "" + type).size();
            team[type] = list(CommConfig.MY_TEAM_ORDER_GET, "id", "10001", "type", "" + type).size();
        }
        assertEquals("[5, 1, 1, 3]", Arrays.toString(own));
        assertEquals("[10, 3, 2, 5]", Arrays.toString(team));
        assertEquals(0, list(CommConfig.MYORDER_GET, "relationId", "", "type", "0").size());
        // 10001 gets 20% from tier 1 (10002's 6.00, 10004's 30.00), 10% from tier 2 (10003's 12.00), nothing from invalid orders
        assertEquals("[1.2, 6.0, 1.2, 0.0]", shares(list(CommConfig.MY_TEAM_ORDER_GET, "id", "10001", "type", "0"), "pubSharePreFeeHandle",
                "2612170002001", "2612170004001", "2612170003001", "2612170002003"));

        assertEquals("[已付款]", shares(list(CommConfig.MY_MALLORDER_GET, "id", "10003", "type", "1"), "tkStatus", "t9001"));
        assertEquals("[]", shares(list(CommConfig.MY_MALLORDER_GET, "id", "10003", "type", "3"), "tkStatus", "t9001"));
        // the mall order of 100.00 pays 10% to 10002 (tier 1) and 5% to 10001 (tier 2)
        assertEquals("[10.0]", shares(list(CommConfig.MY_TEAM_MALLORDER_GET, "id", "10002", "type", "1"), "subsidyFee", "t9001"));
        assertEquals("[5.0]", shares(list(CommConfig.MY_TEAM_MALLORDER_GET, "id", "10001", "type", "1"), "subsidyFee", "t9001"));
    }

    @Test
    public void userWithoutTaobaoIdSeesNoTaobaoOrders() throws Exception {
        TestServer.login("10003");
        Activity a = Robolectric.buildActivity(ActivityOrderInfo.class).setup().visible().get();
        TestServer.waitFor(() -> !find(a, R.id.nodata).isEmpty());
    }

    @Test
    public void teamTiersPotentialUsersAndSortOrders() throws Exception {
        assertEquals("[王五]", names("10001", "2", null));
        // potential: no Taobao id (王五) or no paid order (孙七, 周八, 吴九); none of them effective
        JSONObject potential = post(CommConfig.MY_TEAM_ITEM_GET, "id", "10001", "teamType", "3").getJSONObject("data");
        assertEquals("[孙七, 周八, 吴九, 王五]", names(potential));
        assertEquals(0, potential.getIntValue("effective"));
        // direct flag, the commission of the first paid order (last month's 15.00), direct invitees
        JSONObject li = member("10001", "1", null, 4);
        assertEquals("李四 1 15.0 1", li.getString("username") + " " + li.get("pid") + " " + li.get("firstComission") + " " + li.get("num"));
        JSONObject wang = member("10001", "2", null, 0);
        assertEquals("0 7.0 0", wang.get("pid") + " " + wang.get("firstComission") + " " + wang.get("num"));

        assertEquals("[赵六, 孙七, 周八, 吴九, 李四]", names("10001", "1", "registerdata"));
        assertEquals("[赵六, 孙七, 周八, 吴九, 李四]", names("10001", "1", "loginDate"));
        assertEquals("李四", member("10001", "1", "num", 0).getString("username"));
        for (String order : new String[]{"commission", "dayPeople", "monthPeople"}) {
            JSONArray team = post(CommConfig.MY_TEAM_ITEM_GET, "id", "10001", "teamType", "1", "order", order).getJSONObject("data").getJSONArray("team");
            for (int i = 1; i < team.size(); i++) assertTrue(order, team.getJSONObject(i - 1).getDoubleValue(order) >= team.getJSONObject(i).getDoubleValue(order));
        }
    }

    @Test
    public void withdrawalFormChecksAndServerBounds() throws Exception {
        TestServer.login("10001");
        Activity a = Robolectric.buildActivity(ActivityTiXian.class, new Intent().putExtra("TIXIAN_TYPE", "0")).setup().visible().get();
        TestServer.waitFor(() -> text(a, R.id.tv_total_money).equals("120.5"));
        String[][] cases = {
                {"张", "zhangsan@example.com", "20", "请输入真实姓名!"},
                {"张三", "1234", "20", "请输入支付宝账号!"},
                {"张三", "zhangsan@example.com", "", "请正确输入提现金额!"},
                {"张三", "zhangsan@example.com", "9.9", "最低提现金额为：10.0，你输入的金额不足!"},
                {"张三", "zhangsan@example.com", "120.6", "你的可用金额不足!"}};
        for (String[] c : cases) {
            ((EditText) a.findViewById(R.id.et_name)).setText(c[0]);
            ((EditText) a.findViewById(R.id.et_alipay_num)).setText(c[1]);
            ((EditText) a.findViewById(R.id.et_input_money)).setText(c[2]);
            a.findViewById(R.id.withdraw_desposit).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        a.findViewById(R.id.all_tixian).performClick();
        assertEquals("120.5", ((EditText) a.findViewById(R.id.et_input_money)).getText().toString());

        for (String amount : new String[]{"9", "120.51", "abc"}) {
            assertEquals(500, post(CommConfig.USER_MONEY_SUBMIT, "userId", "10001", "phone", "13800000001", "name", "张三",
                    "account", "zhangsan@example.com", "applyPrice", amount, "applyType", "0").getIntValue("code"));
        }
        assertEquals(1, TestServer.server.store.rows("withdrawals").size());
        assertEquals(120.5, TestServer.server.store.user("10001").getDoubleValue("surplus"), 0.001);
    }

    /** Needs table businesses from issue 9's seed (shop S1 of 10001 with a balance). */
    @Test
    public void merchantWithdrawalUsesTheShopBalance() throws Exception {
        TestServer.login("10001");
        JSONObject shop = TestServer.server.store.find("businesses", "ownerUserId", "10001");
        assertNotNull("table businesses (issue 9's seed) has no shop of 10001", shop);
        double balance = shop.getDoubleValue("balance");
        Activity a = Robolectric.buildActivity(ActivityTiXian.class, new Intent().putExtra("TIXIAN_TYPE", "1")).setup().visible().get();
        TestServer.waitFor(() -> text(a, R.id.tv_total_money).equals(String.valueOf(balance)));
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_alipay_num)).setText("zhangsan@example.com");
        ((EditText) a.findViewById(R.id.et_input_money)).setText("10");
        a.findViewById(R.id.withdraw_desposit).performClick();
        TestServer.waitFor(() -> "申请提现成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(balance - 10, shop.getDoubleValue("balance"), 0.001);
        assertEquals(10.0, post(CommConfig.USER_MONEY_QUERY, "userId", "10001", "type", "1").getJSONObject("data").getDoubleValue("price"), 0.001);

        Activity r = Robolectric.buildActivity(ActivityTiXianRecord.class, new Intent().putExtra("TIXIAN_TYPE", "1")).setup().visible().get();
        TestServer.waitFor(() -> texts(r, R.id.money).size() == 1);
        assertEquals("10.0", texts(r, R.id.money).get(0));
    }

    private static void assertPeriod(JSONObject income, String period, int count, double commission) {
        assertEquals(period, count, income.getJSONObject(period).getIntValue("totalCount"));
        assertEquals(period, commission, income.getJSONObject(period).getDoubleValue("totalCommission"), 0.001);
    }

    /** The values of key of the orders with those trade ids, in that order. */
    private static String shares(JSONArray orders, String key, String... tradeIds) {
        List<Object> out = new ArrayList<>();
        for (String id : tradeIds) {
            for (int i = 0; i < orders.size(); i++) {
                if (id.equals(orders.getJSONObject(i).getString("tradeId"))) out.add(orders.getJSONObject(i).get(key));
            }
        }
        return out.toString();
    }

    private static JSONObject member(String id, String teamType, String order, int index) throws Exception {
        return post(CommConfig.MY_TEAM_ITEM_GET, "id", id, "teamType", teamType, "order", order).getJSONObject("data").getJSONArray("team").getJSONObject(index);
    }

    private static String names(String id, String teamType, String order) throws Exception {
        return names(post(CommConfig.MY_TEAM_ITEM_GET, "id", id, "teamType", teamType, "order", order).getJSONObject("data"));
    }

    private static String names(JSONObject data) {
        List<String> out = new ArrayList<>();
        for (Object m : data.getJSONArray("team")) out.add(((JSONObject) m).getString("username"));
        return out.toString();
    }

    private static JSONArray list(String path, String... kv) throws Exception {
        return post(path, kv).getJSONArray("data");
    }

    /** A direct call of a URL_BASE route; null values are left out. */
    static JSONObject post(String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) form.add(kv[i], kv[i + 1]);
        }
        Request req = new Request.Builder().url(CommConfig.URL_BASE + path).post(form.build()).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return JSON.parseObject(r.body().string());
        }
    }
}
