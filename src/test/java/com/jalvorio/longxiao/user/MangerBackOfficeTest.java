/*
 * Runs the merchant back office end to end: the profile row that routes by application status,
 * registration, denial, deposit payment, the shop centre, goods listing, orders, shipping,
 * logistics, password and shop withdrawal. Each test starts TestServer and keeps its store to seed
 * data and to check what the screens wrote. login sets both the logged-in user and the
 * application's shop id, and the screens send that shop id. Screens are built with Robolectric and
 * checked by polling for toasts, started intents or texts. The paging tests add orders, record the
 * ranges the adapter inserts and count logged failures.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.home.XrvHelp;
import com.jalvorio.longxiao.mall.ActivityMallItemDetail;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MangerBackOfficeTest {

    /**
     * The server's data, read and changed directly by the tests.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        // start returns the server, and its store is the one every check below reads.
        store = TestServer.start().store;
    }

    private static void login(String userId, String shopId) {
        TestServer.login(userId);
        // The shop id is application-wide state, so each login sets it again; the profile test
        // passes null and then checks what the click left there.
        JalvorioApplication.setUserShopId(shopId);
    }

    private static <T extends Activity> T open(Class<T> c, String orderId) {
        // The ORDER_ID extra is null for screens that need no order.
        Intent it = new Intent().putExtra("ORDER_ID", orderId);
        return Robolectric.buildActivity(c, it).setup().visible().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void waitToast(String s) throws InterruptedException {
        // Polls the latest toast because most toasts here follow a network answer.
        TestServer.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent waitStarted(Activity a) throws InterruptedException {
        // peek leaves the intent queued for getNextStartedActivity; the wait covers screens that
        // start the next activity only after an answer arrives.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        // A laid-out window at 480 by 2000 px lets RecyclerView create row views for
        // findViewHolderForAdapterPosition.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 2000);
    }

    /** Lays the list out again and gives the row of item index i (the refresh header is 0). */
    private static View row(Activity a, int listId, int i) {
        layout(a);
        // Position i + 1 skips the refresh header; a row not laid out gives a null holder, and
        // reading itemView then throws.
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private int toShip(String shop) {
        int n = 0;
        // Status 1 is the awaiting-shipment state, as shippingMakesTheOrderAwaitReceipt moves such
        // an order to 2.
        for (JSONObject o : store.where("mall_orders", "businessId", shop)) if (o.getIntValue("status") == 1) n++;
        return n;
    }

    /** Each status opens its screen; the shop id is kept at 4 (the deposit sends it) and at 5. */
    @Test
    public void profileRowOpensTheScreenOfEachStatus() throws Exception {
        // Each case holds the user, the simple name of the screen to open (null where the user has
        // no right) and the shop id expected afterwards.
        String[][] cases = {{"10002", null, null}, {"10004", "ActivityMangerRegister", null},
                {"10005", "ActivityMangerStatusSubmit", null}, {"10006", "ActivityMangerStatusPay", "S2"},
                {"10001", "ActivityMangerCenter", "S1"}, {"10007", "ActivityMangerStatusDeny", null}};
        for (String[] c : cases) {
            // Logging in without a shop shows whether the click itself sets one.
            login(c[0], null);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The profile fragment is added into MainActivity's content view and committed now, so
            // its view exists for the click.
            UserFragment profile = new UserFragment();
            main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, profile).commitNow();
            profile.getView().findViewById(R.id.ll_management_background).performClick();
            if (c[1] == null) {
                waitToast("对不起，你没有权限!");
                continue;
            }
            // User 10004 first gets an AlertDialog, and only its positive button leads on to the
            // register screen.
            if (c[0].equals("10004")) {
                TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            assertEquals("com.jalvorio.longxiao.user." + c[1], waitStarted(main).getComponent().getClassName());
            // Of all the cases only the pay and centre statuses leave a shop id, S2 and S1.
            assertEquals(c[2], JalvorioApplication.getUserShopId());
        }
    }

    @Test
    public void registerMakesAnApplication() throws Exception {
        login("10004", null);
        ActivityMangerRegister a = open(ActivityMangerRegister.class, null);
        type(a, R.id.et_title, "赵六好物");
        type(a, R.id.et_name, "赵六");
        type(a, R.id.et_phone, "13800000004");
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals(ActivityMangerStatusSubmit.class.getName(), waitStarted(a).getComponent().getClassName());
        JSONObject shop = store.find("businesses", "ownerUserId", "10004");
        assertEquals("赵六好物", shop.getString("title"));
        // A new application is stored for its owner with applyStatus 3, and the app goes on to the
        // submitted-status screen.
        assertEquals(3, shop.getIntValue("applyStatus"));
    }

    @Test
    public void denialShowsItsMessage() throws Exception {
        login("10007", null);
        ActivityMangerStatusDeny a = open(ActivityMangerStatusDeny.class, null);
        // The denial message arrives by request, so the view turns visible only then.
        TestServer.waitFor(() -> a.findViewById(R.id.tv_deny_msg).getVisibility() == View.VISIBLE);
        assertEquals("原因：营业执照照片不清晰，请重新提交。", text(a, R.id.tv_deny_msg));
    }

    /** Both ways go to MANGER_REGISTER_PAY with their paymethod. */
    @Test
    public void depositWeChatUnsupportedAlipayUnpaid() throws Exception {
        login("10006", "S2");
        ActivityMangerStatusPay a = open(ActivityMangerStatusPay.class, null);
        // Both boxes are ticked before submit so that the payment sheet opens.
        a.findViewById(R.id.cb_hetong).performClick();
        a.findViewById(R.id.cb_pay).performClick();
        a.findViewById(R.id.tv_submit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_weixin).performClick();
        // The WeChat choice is refused on the device; the store checks below show a single payment
        // row, made by the Alipay choice.
        assertEquals("手机上微信版本不支持微信支付!!", ShadowToast.getTextOfLatestToast());
        sheet.findViewById(R.id.ll_zhifubao).performClick();
        waitToast("支付失败，请检查!");
        // One payment for S2 with paymethod 2 and the shop's 500.0 deposit, while applyStatus
        // stays at 4 because the payment did not go through.
        assertEquals(1, store.where("payments", "refId", "S2").size());
        assertEquals("2", store.find("payments", "refId", "S2").getString("paymethod"));
        assertEquals(500.0, store.find("payments", "refId", "S2").getDoubleValue("amount"), 0); // the shop's own deposit
        assertEquals(4, store.find("businesses", "id", "S2").getIntValue("applyStatus"));
    }

    @Test
    public void centreShowsTheShopAndItsLinks() throws Exception {
        login("10001", "S1");
        int paid = 0;
        // Counts paid orders before one more is changed below, so the paid counter must read paid
        // + 1.
        for (JSONObject o : store.where("mall_orders", "businessId", "S1")) if (o.get("payTime") != null) paid++;
        // test code only: an order of the shop paid today
        JSONObject today = store.find("mall_orders", "id", "202611010001");
        today.put("status", 1);
        // A pay time of now makes the order count as paid today.
        today.put("payTime", Store.now());
        ActivityMangerCenter a = open(ActivityMangerCenter.class, null);
        // The name and the visible tip come from the answers; waiting on both keeps the assertions
        // off a half-bound screen.
        TestServer.waitFor(() -> text(a, R.id.tv_name).equals("龙啸自营店") && a.findViewById(R.id.tv_numtip).getVisibility() == View.VISIBLE);
        assertEquals("860.50", text(a, R.id.tv_value_1));
        assertEquals("1", text(a, R.id.tv_value_2));
        assertEquals(String.valueOf(paid + 1), text(a, R.id.tv_value_3));
        assertEquals("自营商户", text(a, R.id.tv_manger_type));
        assertEquals("密码：888888", text(a, R.id.tv_pass));
        // The tip shows the number awaiting shipment capped at 10, e.g. 12 such orders read 10.
        assertEquals(String.valueOf(Math.min(10, toShip("S1"))), text(a, R.id.tv_numtip));
        int[] links = {R.id.ll_goods, R.id.ll_order, R.id.ll_password};
        Class<?>[] screens = {ActivityMangerGoods.class, ActivityMangerOrder.class, ActivityMangerPassword.class};
        // Each link must start its own screen, read from the shadow's queue in turn.
        for (int i = 0; i < links.length; i++) {
            a.findViewById(links[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The mall's goods detail of that goods, as a buyer opens it. */
    private static ActivityMallItemDetail detail(JSONObject goods) {
        // Opening the detail as a buyer shows whether a listing change reached the buyer side.
        return Robolectric.buildActivity(ActivityMallItemDetail.class, new Intent().putExtra("MALLITEMID", goods.getString("id"))).setup().get();
    }

    @Test
    public void goodsListingAndUnlisting() throws Exception {
        login("10001", "S1");
        JSONObject first = store.where("mall_goods", "businessId", "S1").get(0);
        ActivityMangerGoods a = open(ActivityMangerGoods.class, null);
        // The item count includes the refresh header, so the list must hold more than that before
        // row 0 is read.
        TestServer.waitFor(() -> ((RecyclerView) a.findViewById(R.id.xrecyclerview)).getAdapter() != null && ((RecyclerView) a.findViewById(R.id.xrecyclerview)).getAdapter().getItemCount() > 1);
        View item = row(a, R.id.xrecyclerview, 0);
        // Row 0 is taken to be the store's first S1 goods, the one opened as a buyer below.
        item.findViewById(R.id.sw_status).performClick();
        waitToast("操作成功!");
        ((RecyclerView) a.findViewById(R.id.xrecyclerview)).getAdapter().notifyDataSetChanged(); // bound again, as when scrolled back
        // After rebinding, the row must still show the unlisted state.
        assertEquals("下架中", ((TextView) row(a, R.id.xrecyclerview, 0).findViewById(R.id.tv_goods_status)).getText().toString());
        detail(first);
        // A buyer opening unlisted goods gets this toast instead of the detail.
        waitToast("商品已下架");
        // A fresh screen loads again from the server, so the status shown comes from the store.
        ActivityMangerGoods again = open(ActivityMangerGoods.class, null);
        TestServer.waitFor(() -> ((RecyclerView) again.findViewById(R.id.xrecyclerview)).getAdapter() != null && ((RecyclerView) again.findViewById(R.id.xrecyclerview)).getAdapter().getItemCount() > 1);
        View unlisted = row(again, R.id.xrecyclerview, 0);
        assertEquals("下架中", ((TextView) unlisted.findViewById(R.id.tv_goods_status)).getText().toString());
        // Switches the same goods back on, after which the buyer detail loads and shows its name.
        unlisted.findViewById(R.id.sw_status).performClick();
        waitToast("操作成功!");
        ActivityMallItemDetail d = detail(first);
        TestServer.waitFor(() -> text(d, R.id.tv_name).equals(first.getString("name")));
    }

    /** The screen asks for current 0, 1, 2, ... while current is below the page count. */
    @Test
    public void goodsListShowsEveryPageOnce() throws Exception {
        login("10001", "S1");
        ActivityMangerGoods a = open(ActivityMangerGoods.class, null);
        RecyclerView list = a.findViewById(R.id.xrecyclerview);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Records each range the adapter inserts from here on; one per page loaded after the
        // first.
        List<String> inserted = XrvHelp.inserted(list);
        List<String> names = new ArrayList<>();
        for (JSONObject g : store.where("mall_goods", "businessId", "S1")) names.add(g.getString("name"));
        // Pages of 10 rounded up, e.g. 23 goods give (23 + 9) / 10 = 3 pages.
        int pages = (names.size() + 9) / 10;
        // With more than two pages, a page asked for twice or skipped would show in the checks
        // below.
        assertTrue(pages > 2);
        for (int page = 1; page < pages; page++) {
            int count = list.getAdapter().getItemCount();
            // Scrolling to the last position, laying out and reporting the idle scroll state
            // triggers the next load; the wait needs the count to grow.
            list.scrollToPosition(count - 1);
            layout(a);
            list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
            TestServer.waitFor(() -> list.getAdapter().getItemCount() > count);
        }
        List<String> shown = new ArrayList<>();
        // The 2 dropped positions are the header and the footer; each row is scrolled into view
        // before row reads it.
        for (int i = 0; i < list.getAdapter().getItemCount() - 2; i++) {
            list.scrollToPosition(i + 1);
            shown.add(((TextView) row(a, R.id.xrecyclerview, i).findViewById(R.id.tv_title)).getText().toString());
        }
        Collections.sort(names);
        Collections.sort(shown);
        // The sorted names must equal the store's, and pages - 1 insertions mean one load per page
        // after the first.
        assertEquals(names, shown);
        assertEquals(pages - 1, inserted.size());
    }

    @Test
    public void ordersByStatusOpenTheirDetail() throws Exception {
        login("10001", "S1");
        ActivityMangerOrder a = open(ActivityMangerOrder.class, null);
        RecyclerView list = a.findViewById(R.id.xrecyclerrecyclerview);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // The first tab lists paid orders awaiting shipment.
        assertEquals("待发货(已付款)", ((TextView) row(a, R.id.xrecyclerrecyclerview, 0).findViewById(R.id.tv_goods_status)).getText().toString());
        a.findViewById(R.id.order_wait_take).performClick();
        // Polls row 0 because the tab change reloads the list through a request.
        TestServer.waitFor(() -> ((TextView) row(a, R.id.xrecyclerrecyclerview, 0).findViewById(R.id.tv_goods_status)).getText().toString().equals("待收货(已发货)"));
        row(a, R.id.xrecyclerrecyclerview, 0).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        String id = it.getStringExtra("ORDER_ID");
        // The opened order is at status 2 in the store, awaiting receipt.
        assertEquals(2, store.find("mall_orders", "id", id).getIntValue("status"));
        ActivityMangerOrderDetail d = Robolectric.buildActivity(ActivityMangerOrderDetail.class, it).setup().get();
        TestServer.waitFor(() -> text(d, R.id.tv_order_num).equals(id));
        assertEquals("待收货", text(d, R.id.tv_pay1));
        // For such an order the detail hides the ship button.
        assertEquals(View.GONE, d.findViewById(R.id.tv_submit).getVisibility());
    }

    @Test
    public void shippingMakesTheOrderAwaitReceipt() throws Exception {
        login("10001", "S1");
        ActivityMangerOrderDetail d = open(ActivityMangerOrderDetail.class, "b2026120500001");
        // b2026120500001 is paid and not yet shipped, so the ship button is shown.
        TestServer.waitFor(() -> d.findViewById(R.id.tv_submit).getVisibility() == View.VISIBLE && text(d, R.id.tv_pay1).equals("付款成功"));
        d.findViewById(R.id.tv_submit).performClick();
        Intent it = shadowOf(d).getNextStartedActivity();
        // The send screen is built from the intent the detail started, so it gets that order's id.
        ActivityMangerOrderSend a = Robolectric.buildActivity(ActivityMangerOrderSend.class, it).setup().get();
        type(a, R.id.et_company, "中通快递");
        type(a, R.id.et_number, "ZT8800");
        a.findViewById(R.id.tv_submit).performClick();
        waitToast("发货成功!");
        JSONObject order = store.find("mall_orders", "id", "b2026120500001");
        assertEquals(2, order.getIntValue("status"));
        // Shipping sets status 2 and puts the carrier and number record first in recordList.
        assertEquals("中通快递 运单号 ZT8800 已发货", order.getJSONArray("recordList").getJSONObject(0).getString("remk"));
    }

    @Test
    public void logisticsListsTheRecords() throws Exception {
        login("10001", "S1");
        ActivityMangerOrderWuliu a = open(ActivityMangerOrderWuliu.class, "b2026120300003");
        ListView lv = a.findViewById(R.id.lv_wuliu);
        TestServer.waitFor(() -> lv.getAdapter() != null);
        // One record, its remark and time joined by a newline into a single adapter item.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("中通快递 运单号 ZT7700112233 已发货\n2026-12-03 16:00:00", lv.getAdapter().getItem(0));
    }

    @Test
    public void passwordChanges() throws Exception {
        login("10001", "S1");
        ActivityMangerPassword a = open(ActivityMangerPassword.class, null);
        type(a, R.id.et_old_pwd, "888888");
        type(a, R.id.et_new_pwd, "123456");
        a.findViewById(R.id.tv_submit).performClick();
        waitToast("密码修改成功!");
        // The new password is stored on the shop.
        assertEquals("123456", store.find("businesses", "id", "S1").getString("pwd"));
    }

    /** Needs USER_MONEY_QUERY and USER_MONEY_SUBMIT with type 1 (MoneyRoutes). */
    @Test
    public void merchantWithdrawalIsOfType1() throws Exception {
        login("10001", "S1");
        ActivityMangerCenter c = open(ActivityMangerCenter.class, null);
        // The centre's withdrawal link passes type 1, so the screen shows the shop's 860.5 and not
        // the user's balance.
        c.findViewById(R.id.ll_getmoney).performClick();
        Intent it = shadowOf(c).getNextStartedActivity();
        assertEquals("1", it.getStringExtra("TIXIAN_TYPE"));
        ActivityTiXian a = Robolectric.buildActivity(ActivityTiXian.class, it).setup().get();
        TestServer.waitFor(() -> text(a, R.id.tv_total_money).equals("860.5"));
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_alipay_num, "zhangsan@example.com");
        type(a, R.id.et_input_money, "100");
        a.findViewById(R.id.withdraw_desposit).performClick();
        waitToast("申请提现成功!");
        List<JSONObject> rows = store.where("withdrawals", "userId", "10001");
        // The newest withdrawal row of the user is the one just made and carries type 1.
        assertEquals("1", rows.get(rows.size() - 1).getString("type"));
    }

    @Test
    public void emptyFieldsGetAToast() throws Exception {
        login("10004", null);
        ActivityMangerRegister r = open(ActivityMangerRegister.class, null);
        type(r, R.id.et_title, "赵六好物");
        r.findViewById(R.id.tv_submit).performClick();
        // Missing fields are refused before any request; the store checks at the end show nothing
        // written, still 4 businesses and the order still at status 1.
        assertEquals("请填写完整的申请信息!", ShadowToast.getTextOfLatestToast());
        ActivityMangerOrderSend s = open(ActivityMangerOrderSend.class, "b2026120600002");
        type(s, R.id.et_company, "中通快递");
        s.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写快递公司和快递单号!", ShadowToast.getTextOfLatestToast());
        ActivityMangerPassword p = open(ActivityMangerPassword.class, null);
        p.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入原密码和新密码!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, store.rows("businesses").size());
        assertEquals(1, store.find("mall_orders", "id", "b2026120600002").getIntValue("status"));
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        login("10001", "S1");
        ActivityMangerPassword p = open(ActivityMangerPassword.class, null);
        type(p, R.id.et_old_pwd, "000000");
        type(p, R.id.et_new_pwd, "123456");
        p.findViewById(R.id.tv_submit).performClick();
        waitToast("原密码错误");
        // The refused change leaves the stored password as it was.
        assertEquals("888888", store.find("businesses", "id", "S1").getString("pwd"));
        // an order already shipped cannot be shipped again
        ActivityMangerOrderSend s = open(ActivityMangerOrderSend.class, "b2026120300003");
        type(s, R.id.et_company, "中通快递");
        type(s, R.id.et_number, "ZT1");
        s.findViewById(R.id.tv_submit).performClick();
        waitToast("该订单不是待发货状态");
        // The refused second shipment adds no record.
        assertEquals(1, store.find("mall_orders", "id", "b2026120300003").getJSONArray("recordList").size());
        // only the shop's owner may ship its orders
        login("10004", null);
        ActivityMangerOrderSend other = open(ActivityMangerOrderSend.class, "b2026120500001");
        type(other, R.id.et_company, "中通快递");
        type(other, R.id.et_number, "ZT2");
        other.findViewById(R.id.tv_submit).performClick();
        // For another user the server answers as if the order did not exist.
        waitToast("订单不存在");
        // one application per user
        login("10005", null);
        ActivityMangerRegister r = open(ActivityMangerRegister.class, null);
        type(r, R.id.et_title, "孙七二店");
        type(r, R.id.et_name, "孙七");
        type(r, R.id.et_phone, "13800000005");
        r.findViewById(R.id.tv_submit).performClick();
        waitToast("申请失败，请稍后再试!");
        // The refused second application leaves one business for the user.
        assertEquals(1, store.where("businesses", "ownerUserId", "10005").size());
    }

    /** Awaiting shipment in S1: 25 orders, three pages (test code adds them). */
    private void moreToShip() {
        // Template for the added orders, one awaiting shipment in S1.
        JSONObject o = store.find("mall_orders", "id", "b2026120500001");
        // Adds clones from the current count up to 25 awaiting shipment; the ids x<i> keep them
        // apart.
        for (int i = toShip("S1"); i < 25; i++) {
            // Cloning leaves the template order itself unchanged in the store.
            JSONObject c = (JSONObject) o.clone();
            c.put("id", "x" + i);
            store.insert("mall_orders", c);
        }
    }

    private static long failures() {
        // Counts log lines under the app's tag with the order-list failure message; tests wait on
        // this to know a failed page request was handled.
        return ShadowLog.getLogsForTag(JalvorioApplication.LOG_FLAG).stream().filter(l -> l.msg.equals("商户订单信息网络返回失败")).count();
    }

    private static void loadMore(Activity a, XRecyclerView list, int rows) throws InterruptedException {
        XrvHelp.loadMore(a, list);
        // Waits for the total row count rather than a change, so a page appended twice would not
        // pass.
        TestServer.waitFor(() -> XrvHelp.rows(list, 0) == rows);
    }

    @Test
    public void centreAppendsPagesAndRetriesAFailedOne() throws Exception {
        login("10001", "S1");
        moreToShip();
        ActivityMangerCenter a = open(ActivityMangerCenter.class, null);
        XRecyclerView list = a.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> XrvHelp.rows(list, 0) == 10);
        List<String> inserted = XrvHelp.inserted(list);
        // Fails the next order-list call whatever its parameters, so the second page fails once
        // and the retry below must still bring it.
        TestServer.failNext("mall/" + CommConfig.MANGER_ORDER_LIST, null, null, true);
        XrvHelp.loadMore(a, list);
        TestServer.waitFor(() -> failures() == 1);
        loadMore(a, list, 20);
        loadMore(a, list, 25);
        // Each entry is a start position and a count: the second page of 10 lands at 11, after the
        // header and the first 10 rows, and the third page's 5 at 21.
        assertEquals("[11+10, 21+5]", inserted.toString());
    }

    @Test
    public void orderTabAfterAFailedFirstRequestShowsItsOrders() throws Exception {
        login("10001", "S1");
        // The first request fails, so the screen starts with no orders.
        TestServer.failNext("mall/" + CommConfig.MANGER_ORDER_LIST, null, null, true);
        ActivityMangerOrder a = open(ActivityMangerOrder.class, null);
        TestServer.waitFor(() -> failures() == 1);
        // Switching tab must still load that tab's 2 orders.
        a.findViewById(R.id.order_wait_take).performClick();
        XRecyclerView list = a.findViewById(R.id.xrecyclerrecyclerview);
        TestServer.waitFor(() -> XrvHelp.rows(list, 0) == 2);
    }

    @Test
    public void ordersAppendPagesAndEachTabStartsAtPageOne() throws Exception {
        login("10001", "S1");
        moreToShip();
        ActivityMangerOrder a = open(ActivityMangerOrder.class, null);
        XRecyclerView list = a.findViewById(R.id.xrecyclerrecyclerview);
        TestServer.waitFor(() -> XrvHelp.rows(list, 0) == 10);
        List<String> inserted = XrvHelp.inserted(list);
        loadMore(a, list, 20);
        loadMore(a, list, 25);
        // A load past the last page adds nothing, as the unchanged inserted list shows.
        XrvHelp.loadMore(a, list); // no more
        assertEquals("[11+10, 21+5]", inserted.toString());
        a.findViewById(R.id.order_wait_take).performClick();
        TestServer.waitFor(() -> XrvHelp.rows(list, 0) == 2);
        // Back on the ship tab the list starts again at page one with 10 rows and can page on to
        // 20.
        a.findViewById(R.id.order_wait_ship).performClick();
        TestServer.waitFor(() -> XrvHelp.rows(list, 0) == 10);
        loadMore(a, list, 20);
    }

    /** Closed before their answers came (the lock on the store holds the server back). */
    @Test
    public void closedScreensIgnoreLateAnswers() throws Exception {
        login("10001", "S1");
        Intent it = new Intent().putExtra("ORDER_ID", "b2026120500001");
        // Holding the store's monitor blocks the server while both screens are built and
        // destroyed, so their answers arrive only after destruction.
        synchronized (store) {
            Robolectric.buildActivity(ActivityMangerCenter.class).setup().pause().stop().destroy();
            Robolectric.buildActivity(ActivityMangerOrderDetail.class, it).setup().pause().stop().destroy();
        }
        // A new detail screen must still work once the late answers have been delivered.
        ActivityMangerOrderDetail d = open(ActivityMangerOrderDetail.class, "b2026120500001");
        TestServer.waitFor(() -> text(d, R.id.tv_order_num).equals("b2026120500001"));
    }

    @Test
    public void withdrawalNeedsANumberAndTheBalances() throws Exception {
        login("10001", "S1");
        ActivityTiXian a = Robolectric.buildActivity(ActivityTiXian.class, new Intent().putExtra("TIXIAN_TYPE", "1")).setup().get();
        TestServer.waitFor(() -> text(a, R.id.tv_total_money).equals("860.5"));
        type(a, R.id.et_name, "张三");
        type(a, R.id.et_alipay_num, "zhangsan@example.com");
        // A lone dot is no number, so the amount is refused on the screen.
        type(a, R.id.et_input_money, ".");
        a.findViewById(R.id.withdraw_desposit).performClick();
        assertEquals("请正确输入提现金额!", ShadowToast.getTextOfLatestToast());
        login("10002", null); // no shop: the balance query is refused
        ActivityTiXian b = Robolectric.buildActivity(ActivityTiXian.class, new Intent().putExtra("TIXIAN_TYPE", "1")).setup().get();
        // Waits for the loading dialog to close after the refused balance query.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(b, R.id.et_name, "李四");
        type(b, R.id.et_alipay_num, "lisi@example.com");
        type(b, R.id.et_input_money, "10");
        b.findViewById(R.id.withdraw_desposit).performClick();
        // Without loaded balances, submit is refused with the message to reopen the page.
        assertEquals("页面数据请求失败，请重新打开该页面!", ShadowToast.getTextOfLatestToast());
        // Resetting the toast keeps the next assertion from passing on this toast.
        ShadowToast.reset();
        b.findViewById(R.id.all_tixian).performClick();
        // Withdraw-all is refused the same way when no balance was loaded.
        assertEquals("页面数据请求失败，请重新打开该页面!", ShadowToast.getTextOfLatestToast());
    }
}
