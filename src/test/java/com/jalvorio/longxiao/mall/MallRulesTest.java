package com.jalvorio.longxiao.mall;

import static com.jalvorio.longxiao.TestServer.waitFor;
import static com.jalvorio.longxiao.mall.MallScreensTest.intent;
import static com.jalvorio.longxiao.mall.MallScreensTest.list;
import static com.jalvorio.longxiao.mall.MallScreensTest.myOrders;
import static com.jalvorio.longxiao.mall.MallScreensTest.open;
import static com.jalvorio.longxiao.mall.MallScreensTest.order;
import static com.jalvorio.longxiao.mall.MallScreensTest.row;
import static com.jalvorio.longxiao.mall.MallScreensTest.text;
import static com.jalvorio.longxiao.mall.MallScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.comm.CommConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        JalvorioApplication.setUserId(null);
    }

    /** Posts a form straight to the stand-in (for routes no screen of this issue reaches). */
    static JSONObject post(String path, String token, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int k = 0; k < form.length; k += 2) body.add(form[k], form[k + 1]);
        Request.Builder r = new Request.Builder().url(TestServer.server.base() + path).post(body.build());
        if (token != null) r.header("token", token);
        try (Response answer = new OkHttpClient().newCall(r.build()).execute()) {
            return JSON.parseObject(answer.body().string());
        }
    }

    static JSONObject user(String id) {
        return TestServer.server.store.user(id);
    }

    @Test
    public void mallHomePagesEveryCategoryInTabOrderAndHidesDisabledGoods() throws Exception {
        JSONArray first = post("mall/" + CommConfig.MALL_NEW_HOME, null, "current", "1", "size", "10", "typeVal", "2").getJSONObject("data").getJSONArray("flGoods");
        JSONArray second = post("mall/" + CommConfig.MALL_NEW_HOME, null, "current", "2", "size", "10", "typeVal", "2").getJSONObject("data").getJSONArray("flGoods");
        String[] names = {"家居", "美食", "个护", "数码"};
        int[] sizes1 = {10, 3, 3, 2};
        int[] sizes2 = {4, 0, 0, 0};
        for (int k = 0; k < 4; k++) {
            assertEquals(names[k], second.getJSONObject(k).getString("simpleName"));
            assertEquals(sizes1[k], first.getJSONObject(k).getJSONArray("goods").size());
            assertEquals(sizes2[k], second.getJSONObject(k).getJSONArray("goods").size());
        }
        ActivityMallSearch search = open(ActivityMallSearch.class, null);
        ((EditText) search.findViewById(R.id.et_search)).setText("红糖");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> "没有找到相关商品!".equals(toast()));
    }

    @Test
    public void refusedRequestsShowTheServersMessage() throws Exception {
        TestServer.login("10001");
        ActivityMallRefundSelect refund = open(ActivityMallRefundSelect.class,
                intent(ActivityMallRefundSelect.class, "ORDER_ID", "202611010003", "STATUS", "2"));
        ((RadioGroup) refund.findViewById(R.id.rg_reason)).getChildAt(0).performClick();
        refund.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "该订单已申请退款".equals(toast()));
        ActivityMallOrderAssess assess = open(ActivityMallOrderAssess.class, intent(ActivityMallOrderAssess.class, "ORDER_ID", "202611010005"));
        ((EditText) assess.findViewById(R.id.et_content)).setText("好");
        assess.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "该订单不能评价".equals(toast()));
        open(ActivityMallItemDetail.class, intent(ActivityMallItemDetail.class, "MALLITEMID", "6021"));
        waitFor(() -> "商品已下架".equals(toast()));
        JSONObject foreign = post("mall/" + CommConfig.MALL_PAY_POST, "token-10001", "addressId", "3003", "paymethod", "2", "platform", "2",
                "orderJosn", "[{\"goodId\":\"6001\",\"goodSkuId\":\"6001-1\",\"num\":\"1\"}]");
        assertEquals("收货地址不存在", foreign.getString("msg"));
    }

    @Test
    public void paidOrderMovesToTheShipTabAndPromotesTheBuyerOnce() throws Exception {
        TestServer.login("10002");
        ActivityMallMyOrder a = myOrders("1");
        RecyclerView rv = list(a, 1);
        // what a payment would do, done by the test: the order paid, the buyer's growth raised
        JSONObject o = TestServer.server.store.find("mall_orders", "id", "202611020001");
        o.put("status", 1);
        o.put("payTime", "2026-12-01 10:00:00");
        user("10002").put("exp", user("10002").getIntValue("exp") + (int) o.getDoubleValue("totalPrice"));
        a.findViewById(R.id.rb_send).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("待发货(已付款)", text(row(a, rv, 0), R.id.tv_goods_fahuo));
        assertEquals(201, post("api/" + CommConfig.USER_UPDATE_TEAM, null, "id", "10002").getIntValue("code"));
        assertEquals(2, user("10002").getIntValue("type"));
        assertEquals(200, post("api/" + CommConfig.USER_UPDATE_TEAM, null, "id", "10002").getIntValue("code"));
    }

    // Needs COMMISSION_GET (issue 7, MoneyRoutes) for the credit of 10001.
    @Test
    public void creditSwitchTakesTheCreditOffTheTotalOnlyWhenThereIsSome() throws Exception {
        TestServer.login("10003");
        ActivityMallSubmitOrder none = open(ActivityMallSubmitOrder.class, order("6012", "6012-1", "88.0", "1"));
        none.findViewById(R.id.sw_xiaofeijin).performClick();
        assertEquals("你没有可用的消费金!", toast());
        assertFalse(((Switch) none.findViewById(R.id.sw_xiaofeijin)).isChecked());

        TestServer.login("10001");
        ActivityMallSubmitOrder a = open(ActivityMallSubmitOrder.class, order("6012", "6012-1", "88.0", "1"));
        View root = a.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_xiaofeijin).contains("50.0"));
        a.findViewById(R.id.sw_xiaofeijin).performClick();
        assertEquals("￥38.0", text(root, R.id.tv_shifu));
        a.findViewById(R.id.sw_xiaofeijin).performClick();
        assertEquals("￥88.0", text(root, R.id.tv_shifu));
    }

    @Test
    public void creditIsSpentOnTheOrderAndGivenBackWhenItIsCancelled() throws Exception {
        TestServer.login("10001");
        // the WeChat form (the only one that sends credit), at a price the server ignores
        JSONObject pay = post("mall/" + CommConfig.MALL_PAY_POST, "token-10001", "addressId", "3001", "paymethod", "1", "platform", "2",
                "useIntegral", "60.0", "orderJosn", "[{\"goodId\":\"6012\",\"goodSkuId\":\"6012-1\",\"goodSkuPrice\":\"1\",\"num\":\"1\"}]");
        assertEquals(200, pay.getIntValue("code"));
        JSONObject o = MallScreensTest.newest("mall_orders", "userId", "10001");
        assertEquals(50.0, o.getDoubleValue("useCouponDeduction"), 0);
        assertEquals(38.0, o.getDoubleValue("totalPrice"), 0);
        assertEquals(0.0, user("10001").getDoubleValue("payMoney"), 0);

        ActivityMallMyOrder a = myOrders("0");
        row(a, list(a, 2), 0).findViewById(R.id.tv_btn_1).performClick();
        waitFor(() -> o.getIntValue("status") == 97);
        assertEquals(50.0, user("10001").getDoubleValue("payMoney"), 0);
    }

    // Needs the businesses seed (issue 9, manger.json): shop S2 of 10006 approved, deposit unpaid.
    @Test
    public void depositPaymentIsRecordedOnlyForAnApprovedShop() throws Exception {
        TestServer.login("10006");
        assertEquals("该店铺无需缴纳保证金", post("mall/" + CommConfig.MALL_PAY_POST, "token-10006", "id", "S1", "paymethod", "2").getString("msg"));
        assertEquals(200, post("mall/" + CommConfig.MALL_PAY_POST, "token-10006", "id", "S2", "paymethod", "2").getIntValue("code"));
        JSONObject pay = MallScreensTest.newest("payments", "refId", "S2");
        assertEquals("deposit", pay.getString("kind"));
        assertEquals(0, pay.getIntValue("status"));
    }
}
