/*
 * Checks refusals and money rules of the mall screens against the test server, using
 * MallScreensTest's helpers to open screens, build intents and read rows. Each test starts the
 * server, clears the logged-in user and then logs in as a store user. Results are read back from
 * screens, toasts and the store's rows. Payments cannot complete here, so a paid answer is made by
 * editing the store and posting the Alipay result to the submit screen's handler.
 */
package com.jalvorio.longxiao.mall;

import static com.jalvorio.longxiao.TestServer.waitFor;
import static com.jalvorio.longxiao.mall.MallScreensTest.intent;
import static com.jalvorio.longxiao.mall.MallScreensTest.list;
import static com.jalvorio.longxiao.mall.MallScreensTest.open;
import static com.jalvorio.longxiao.mall.MallScreensTest.order;
import static com.jalvorio.longxiao.mall.MallScreensTest.row;
import static com.jalvorio.longxiao.mall.MallScreensTest.text;
import static com.jalvorio.longxiao.mall.MallScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.comm.CommConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MallRulesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Cleared so that no test inherits the previous test's login.
        JalvorioApplication.setUserId(null);
    }

    /**
     * Returns the store's live user row; putting values on it changes what the server answers
     * next.
     */
    static JSONObject user(String id) {
        return TestServer.server.store.user(id);
    }

    @Test
    public void refusedRequestsAndDisabledGoodsShowTheirToasts() throws Exception {
        TestServer.login("10001");
        // The store already holds a refund for this order, so the submit is refused with the toast
        // below.
        ActivityMallRefundSelect refund = open(ActivityMallRefundSelect.class,
                intent(ActivityMallRefundSelect.class, "ORDER_ID", "202611010003", "STATUS", "2"));
        ((RadioGroup) refund.findViewById(R.id.rg_reason)).getChildAt(0).performClick();
        refund.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "该订单已申请退款".equals(toast()));
        ActivityMallOrderAssess assess = open(ActivityMallOrderAssess.class, intent(ActivityMallOrderAssess.class, "ORDER_ID", "202611010005"));
        ((EditText) assess.findViewById(R.id.et_content)).setText("好");
        assess.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "该订单不能评价".equals(toast()));
        // Opening a goods that is off sale shows its toast at once, with no click needed.
        open(ActivityMallItemDetail.class, intent(ActivityMallItemDetail.class, "MALLITEMID", "6021"));
        waitFor(() -> "商品已下架".equals(toast()));
        ActivityMallSearch search = open(ActivityMallSearch.class, null);
        ((EditText) search.findViewById(R.id.et_search)).setText("红糖");
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> "没有找到相关商品!".equals(toast()));
    }

    @Test
    public void paidAlipayAnswerPromotesTheBuyerAndOffersMyOrders() throws Exception {
        TestServer.login("10002");
        ActivityMallSubmitOrder a = open(ActivityMallSubmitOrder.class, order("6012", "6012-1", "88.0", "4"));
        // With no address chosen yet, the first submit starts the address picker instead of
        // ordering.
        a.findViewById(R.id.tv_submit).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        ActivityMallAddress addresses = open(ActivityMallAddress.class, pick);
        row(addresses, list(addresses, 1), 0).performClick();
        // Hands the picker's result back by hand, as the system would do on return.
        shadowOf(a).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        a.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_zhifubao).performClick();
        // Alipay cannot pay here, so the order is written and stays at status 0.
        waitFor(() -> "支付失败，请检查!".equals(toast()));
        JSONObject o = MallScreensTest.newest("mall_orders", "userId", "10002");
        assertEquals(0, o.getIntValue("status"));
        // test code only: the billing answer made paid. The store gets what the payment would do
        // (the order paid, the buyer's growth raised by its total), the screen the Alipay thread's message.
        o.put("status", 1);
        // Growth rises by the order total cast to int, so any fraction of the total is dropped.
        user("10002").put("exp", user("10002").getIntValue("exp") + (int) o.getDoubleValue("totalPrice"));
        // The handler is private, so it is read by reflection. A message with what 1 and
        // resultStatus 9000 is what the screen treats as a paid answer.
        Field handler = ActivityMallSubmitOrder.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(a)).obtainMessage(1, Collections.singletonMap("resultStatus", "9000")).sendToTarget();
        waitFor(() -> toast().startsWith("恭喜，你累积了足够的成长值！"));
        // The added growth was enough for the promotion, so the buyer's type becomes 2.
        assertEquals(2, user("10002").getIntValue("type"));
        // a further paid answer: the leader is not promoted again, so no congratulation
        int shown = ShadowToast.shownToastCount();
        ((Handler) handler.get(a)).obtainMessage(1, Collections.singletonMap("resultStatus", "9000")).sendToTarget();
        // Waits for the second answer's progress dialog to close before the toast count is
        // compared.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(shown, ShadowToast.shownToastCount());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes the screen, and the order list is the next screen
        // started.
        waitFor(a::isFinishing);
        assertEquals(ActivityMallMyOrder.class.getName(), MallScreensTest.next(a));
    }

    // Needs COMMISSION_GET (MoneyRoutes) for the credit of 10001.
    @Test
    public void creditSwitchTakesTheCreditOffTheTotalOnlyWhenThereIsSome() throws Exception {
        TestServer.login("10003");
        ActivityMallSubmitOrder none = open(ActivityMallSubmitOrder.class, order("6012", "6012-1", "88.0", "1"));
        // A user with no credit cannot turn the switch on: the switch shows the toast and stays
        // off.
        none.findViewById(R.id.sw_xiaofeijin).performClick();
        assertEquals("你没有可用的消费金!", toast());
        assertFalse(((Switch) none.findViewById(R.id.sw_xiaofeijin)).isChecked());

        TestServer.login("10001");
        ActivityMallSubmitOrder a = open(ActivityMallSubmitOrder.class, order("6012", "6012-1", "88.0", "1"));
        View root = a.getWindow().getDecorView();
        // The credit arrives by request, so the wait holds until 50.0 shows.
        waitFor(() -> text(root, R.id.tv_xiaofeijin).contains("50.0"));
        a.findViewById(R.id.sw_xiaofeijin).performClick();
        // The credit comes off the price, 88.0 - 50.0 = 38.0, and switching off shows 88.0 again.
        assertEquals("￥38.0", text(root, R.id.tv_shifu));
        a.findViewById(R.id.sw_xiaofeijin).performClick();
        assertEquals("￥88.0", text(root, R.id.tv_shifu));

        // the order is charged as the switch says: WeChat with it off, Alipay with it on
        a.findViewById(R.id.tv_submit).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        ActivityMallAddress addresses = open(ActivityMallAddress.class, pick);
        row(addresses, list(addresses, 2), 0).performClick();
        shadowOf(a).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // test code only: WeChat as if installed; the order goes out and stays unpaid
        CommConfig.wx_api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (p, m, args) -> m.getName().equals("getWXAppSupportAPI") ? 0x21020001 : m.getReturnType() == boolean.class ? false : null);
        a.findViewById(R.id.tv_submit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The proxy returns its fixed number from getWXAppSupportAPI, false from any boolean
        // method and null from every other method; with it, the WeChat choice goes on to place the
        // order.
        sheet.findViewById(R.id.ll_weixin).performClick();
        waitFor(() -> !sheet.isShowing());
        // With the switch off, the WeChat order is charged the full 88.0.
        assertEquals(88.0, MallScreensTest.newest("mall_orders", "userId", "10001").getDoubleValue("totalPrice"), 0);
        a.findViewById(R.id.sw_xiaofeijin).performClick();
        a.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_zhifubao).performClick();
        waitFor(() -> "支付失败，请检查!".equals(toast()));
        // With the switch on, the Alipay order is charged 38.0.
        assertEquals(38.0, MallScreensTest.newest("mall_orders", "userId", "10001").getDoubleValue("totalPrice"), 0);
        // The user's payMoney is still 0 after the failed Alipay payment.
        assertEquals(0.0, user("10001").getDoubleValue("payMoney"), 0);
    }
}
