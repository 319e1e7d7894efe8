/*
 * Walks the mall screens in Robolectric against TestServer's store: the mall tab, goods detail,
 * search, cart, checkout, addresses, my orders, refunds, reviews and favourites. setUp starts the
 * server and clears the user, and each test logs in as the store user it needs. The static helpers
 * are shared with MallRulesTest. open builds a screen from an intent, or from a plain one for its
 * class. intent turns key and value pairs into extras, and list waits for an exact item count. row
 * lays the window out before fetching a holder, and newest reads the last matching store row. Most
 * checks pair what a screen shows with what the store then holds.
 */
package com.jalvorio.longxiao.mall;

import static com.jalvorio.longxiao.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.home.XrvHelp;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.jalvorio.longxiao.user.ActivityUserCollect;
import com.jalvorio.longxiao.user.FragmentMallCollect;
import com.jalvorio.longxiao.user.UserFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MallScreensTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Cleared so that a test stays logged out until it calls TestServer.login.
        JalvorioApplication.setUserId(null);
    }

    /** Lays the screen out so that lists make their rows. */
    static void layout(Activity a) {
        View d = a.getWindow().getDecorView();
        // 480 by 800 is a phone-sized window, so rows beyond it get holders only after scrolling
        // to them.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
    }

    /**
     * Gives the class name of the next started activity; each call takes that intent off
     * Robolectric's recorded queue.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row at the list position, after a layout pass. */
    static View row(Activity a, RecyclerView rv, int position) {
        // Scrolls first, because only bound rows have a view holder at their position.
        rv.scrollToPosition(position);
        layout(a);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The RecyclerView of the screen, once its list has count rows. */
    static RecyclerView list(Activity a, int count) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        // The adapter is null until it is set, so a null adapter means keep waiting, and the count
        // must match exactly.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // A null intent means a plain explicit intent for the class; setup takes the screen
        // through creation to resumed.
        return Robolectric.buildActivity(c, i == null ? new Intent(RuntimeEnvironment.getApplication(), c) : i).setup().get();
    }

    static Intent intent(Class<?> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // Reads extras as a key followed by its value, so an odd count throws on the last key.
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    /** The newest row of a table of the server's store with that key and value. */
    static JSONObject newest(String table, String key, Object value) {
        List<JSONObject> rows = TestServer.server.store.where(table, key, value);
        // Takes the last matching row in store order; an empty match throws rather than returning
        // null.
        return rows.get(rows.size() - 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mallTabListsCategoriesAndOpensScreens() throws Exception {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so that the fragment's views inflate with it.
        c.get().setTheme(R.style.AppTheme);
        FragmentActivity a = c.setup().get();
        MallFragment f = new MallFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        TabLayout tabs = f.getView().findViewById(R.id.mall_tab_layout);
        // The tabs come from the server's answer, so the wait holds until all 4 exist.
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("美食生鲜", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.mall_menu_tab2)).getText().toString());
        layout(a);
        // Child pages appear only after a layout pass.
        waitFor(() -> f.getChildFragmentManager().getFragments().size() > 0);
        MallMainFragment page = (MallMainFragment) f.getChildFragmentManager().getFragments().get(0);
        XRecyclerView xrv = page.getView().findViewById(R.id.mall_main_xrv);
        // 12 items: the refresh header and the first page fill positions before 11, and position
        // 11 is the footer.
        waitFor(() -> xrv.getAdapter() != null && xrv.getAdapter().getItemCount() == 12);
        List<String> inserted = XrvHelp.inserted(xrv);
        xrv.scrollToPosition(11);
        layout(a);
        // Scrolled to the footer, the idle scroll state is what makes the list ask for the next
        // page.
        xrv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitFor(() -> xrv.getAdapter().getItemCount() == 16);
        // The second page adds 4 at position 11, where the footer was, giving 16.
        assertEquals("[11+4]", inserted.toString());
        // the second page was short, so no third page is asked for
        xrv.scrollToPosition(15);
        layout(a);
        xrv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // The footer, now at 15, reports that there is no more.
        assertEquals("没有更多了", ((TextView) xrv.findViewHolderForAdapterPosition(15).itemView).getText().toString());
        // a pull to refresh shows the first page again
        xrv.refresh();
        // A refresh replaces the list with the first page, so the count goes back to 12.
        waitFor(() -> xrv.getAdapter().getItemCount() == 12);
        tabs.getTabAt(1).view.performClick();
        layout(a);
        // 美食 takes its own category from the same answer: 3 goods, the disabled 手工红糖 left out
        XRecyclerView food = f.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.mall_main_xrv);
        // 5 items: the refresh header, the 3 goods and the footer.
        waitFor(() -> food.getAdapter() != null && food.getAdapter().getItemCount() == 5);

        ((Banner) f.getView().findViewById(R.id.mall_banner)).getChildAt(0).performClick();
        Intent banner = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMallItemDetail.class.getName(), banner.getComponent().getClassName());
        // The first banner opens the detail of the goods id its link carries.
        assertEquals("6003", banner.getStringExtra("MALLITEMID"));
        // a banner link shorter than 40 characters opens nothing
        Banner b = f.getView().findViewById(R.id.mall_banner);
        Field lf = Banner.class.getDeclaredField("listener");
        lf.setAccessible(true);
        Object l = lf.get(b);
        // The banner's click listener keeps the list of links; reaching it by reflection lets the
        // test put a short link at index 1.
        Field links = l.getClass().getDeclaredField("val$barner_link");
        links.setAccessible(true);
        ((List<String>) links.get(l)).set(1, "http://localhost/6014");
        b.getChildAt(1).performClick();
        // Clicking the banner with the short link starts nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        xrv.scrollToPosition(0);
        layout(a);
        xrv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // While logged out, both a goods row and the cart button open the login screen.
        assertEquals(ActivityMsgLogin.class.getName(), next(a));
        f.getView().findViewById(R.id.top_shopping_cart).performClick();
        assertEquals(ActivityMsgLogin.class.getName(), next(a));
        f.getView().findViewById(R.id.mall_search_btn).performClick();
        assertEquals(ActivityMallSearch.class.getName(), next(a));
    }

    @Test
    public void goodsDetailBuysAddsToCartAndCollects() throws Exception {
        TestServer.login("10001");
        ActivityMallItemDetail a = open(ActivityMallItemDetail.class, intent(ActivityMallItemDetail.class, "MALLITEMID", "6012"));
        View root = a.getWindow().getDecorView();
        // The detail arrives by request, so the wait ends once the name shows.
        waitFor(() -> text(root, R.id.tv_name).equals("陶瓷餐具套装"));
        assertEquals("龙啸自营店", text(root, R.id.tv_shop_name));
        RadioGroup skus = a.findViewById(R.id.rg_sku);
        assertEquals(2, skus.getChildCount());
        // Picks the second of the two skus; the two plus clicks then raise the count from 1 to 3.
        skus.getChildAt(1).performClick();
        a.findViewById(R.id.tv_plus).performClick();
        a.findViewById(R.id.tv_plus).performClick();
        a.findViewById(R.id.tv_cart).performClick();
        waitFor(() -> "已加入购物车!".equals(toast()));
        JSONObject cart = newest("carts", "userId", "10001");
        assertEquals("6012-2", cart.getString("goodSkuId"));
        // The new cart row holds the second sku and the count of 3.
        assertEquals(3, cart.getIntValue("num"));
        a.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "收藏成功!".equals(toast()));
        assertEquals("6012", newest("mall_collects", "userId", "10001").getString("goodsId"));
        a.findViewById(R.id.tv_buy).performClick();
        Intent buy = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMallSubmitOrder.class.getName(), buy.getComponent().getClassName());
        // Buying passes on the second sku's price and the count, both as strings.
        assertEquals("98.0", buy.getStringExtra("goodSkuPrice"));
        assertEquals("3", buy.getStringExtra("num"));
    }

    @Test
    public void searchListsMatchingGoods() throws Exception {
        ActivityMallSearch a = open(ActivityMallSearch.class, null);
        a.findViewById(R.id.tv_search).performClick();
        // An empty search is refused with a toast.
        assertEquals("请输入要搜索的商品!", toast());
        ((EditText) a.findViewById(R.id.et_search)).setText("礼盒");
        a.findViewById(R.id.tv_search).performClick();
        // Exactly 3 goods match the keyword.
        RecyclerView rv = list(a, 3);
        assertEquals("香薰蜡烛礼盒", text(row(a, rv, 0), R.id.tv_dec));
        row(a, rv, 0).performClick();
        assertEquals("6010", shadowOf(a).getNextStartedActivity().getStringExtra("MALLITEMID"));
    }

    @Test
    public void cartLinesAreCheckedOutAndRemoved() throws Exception {
        TestServer.login("10001");
        ActivityMallShopCart a = open(ActivityMallShopCart.class, null);
        RecyclerView rv = list(a, 1);
        // The row's total, as the cart screen formats it.
        assertEquals("合计：￥99.8", text(row(a, rv, 0), R.id.tv_total_price));
        row(a, rv, 0).findViewById(R.id.tv_btn_2).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMallSubmitOrder.class.getName(), pay.getComponent().getClassName());
        // Paying from the cart passes the cart line's id and its count to the submit screen.
        assertEquals("7001", pay.getStringExtra("shopCartId"));
        assertEquals("2", pay.getStringExtra("num"));
        row(a, rv, 0).findViewById(R.id.tv_btn_1).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        // Deleting empties the list and removes the row from the store.
        assertEquals(null, TestServer.server.store.find("carts", "id", "7001"));
    }

    /** The profile tab's badge (its text, "" when hidden) once the order counts have come in. */
    static String badge(int id) throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserFragment f = new UserFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        TextView tip = f.getView().findViewById(id);
        // The badge is first given a mark text and made visible. The wait can then tell when the
        // fragment has applied the counts, because it either hides the badge or changes its text.
        tip.setText("?");
        tip.setVisibility(View.VISIBLE);
        waitFor(() -> tip.getVisibility() == View.GONE || !"?".equals(tip.getText().toString()));
        // A hidden badge reads as the empty string.
        return tip.getVisibility() == View.GONE ? "" : tip.getText().toString();
    }

    /**
     * Shop, names and image are fixed; only the goods, sku, price and count vary between tests.
     */
    static Intent order(String goodId, String skuId, String price, String num) {
        return intent(ActivityMallSubmitOrder.class, "goodId", goodId, "goodSkuId", skuId, "goodSkuPrice", price, "num", num,
                "businessId", "S1", "businessName", "龙啸自营店", "goodName", "商品", "goodSkuName", "标准装", "goodAvatarUrl", "");
    }

    @Test
    public void checkoutPicksAnAddressAndLeavesTheOrderUnpaid() throws Exception {
        TestServer.login("10001");
        ActivityMallSubmitOrder a = open(ActivityMallSubmitOrder.class, order("6012", "6012-1", "88.0", "1"));
        View root = a.getWindow().getDecorView();
        // One unit at 88.0 shows 88.0 to pay.
        assertEquals("￥88.0", text(root, R.id.tv_shifu));
        a.findViewById(R.id.tv_submit).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The picker is started for a result with request code 100.
        assertEquals(100, pick.requestCode);
        ActivityMallAddress addresses = open(ActivityMallAddress.class, pick.intent);
        // Picks the second of the two addresses.
        row(addresses, list(addresses, 2), 1).performClick();
        // The picker's result is handed back by hand, and the chosen address then shows on the
        // order.
        shadowOf(a).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("浙江省杭州市西湖区文三路2号", text(root, R.id.tv_address));

        a.findViewById(R.id.tv_submit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_weixin).performClick();
        // Without a WeChat that reports support, the sheet only shows a toast and orders nothing.
        assertEquals("手机上微信版本不支持微信支付!!", toast());
        sheet.findViewById(R.id.ll_zhifubao).performClick();
        // Alipay cannot pay here, but the order and its payment row are still written.
        waitFor(() -> "支付失败，请检查!".equals(toast()));
        JSONObject o = newest("mall_orders", "userId", "10001");
        assertEquals(0, o.getIntValue("status"));
        assertEquals(88.0, o.getDoubleValue("totalPrice"), 0);
        assertEquals("文三路2号", o.getString("addr"));
        // The order is unpaid at status 0 with the chosen address, and its payment row, found by
        // refId, is also at status 0.
        assertEquals(0, newest("payments", "refId", o.getString("id")).getIntValue("status"));
    }

    static void fill(Activity a, String... texts) {
        int[] ids = {R.id.et_name, R.id.et_phone, R.id.et_province, R.id.et_city, R.id.et_county, R.id.et_addr};
        // Fills the fields in the fixed order of ids, only as many as texts are given; more than
        // six texts throws.
        for (int k = 0; k < texts.length; k++) ((EditText) a.findViewById(ids[k])).setText(texts[k]);
    }

    @Test
    public void addressesAreAddedAndModified() throws Exception {
        TestServer.login("10001");
        ActivityMallAddress a = open(ActivityMallAddress.class, null);
        RecyclerView rv = list(a, 2);
        a.findViewById(R.id.tv_submit).performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityMallAddressAdd form = open(ActivityMallAddressAdd.class, add);
        form.findViewById(R.id.tv_submit).performClick();
        // The empty form is refused on the receiver's name first.
        assertEquals("收货人不能为空!", toast());
        fill(form, "王小二", "13900000000", "上海市", "上海市", "浦东新区", "世纪大道8号");
        form.findViewById(R.id.rb_school).performClick();
        ((CheckBox) form.findViewById(R.id.cb_default)).setChecked(true);
        form.findViewById(R.id.tv_submit).performClick();
        waitFor(form::isFinishing);
        // The form's result is handed back, which makes the list reload to 3 addresses with the
        // new one first.
        shadowOf(a).receiveResult(add, shadowOf(form).getResultCode(), null);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("王小二", text(row(a, rv, 0), R.id.tv_name));
        // After the new address is saved with the default box checked, address 3001 holds status
        // 0.
        assertEquals(0, TestServer.server.store.find("addresses", "id", "3001").getIntValue("status"));

        // Editing row 1 changes address 3001 in the store, as checked below, and the form opens on
        // its street.
        row(a, rv, 1).findViewById(R.id.iv_address_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityMallAddressModify modify = open(ActivityMallAddressModify.class, edit);
        assertEquals("科技园路1号", text(modify.getWindow().getDecorView(), R.id.et_addr));
        fill(modify, "张三", "13800000001", "广东省", "深圳市", "南山区", "科技园路100号");
        modify.findViewById(R.id.rb_company).performClick();
        modify.findViewById(R.id.tv_submit).performClick();
        waitFor(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        JSONObject saved = TestServer.server.store.find("addresses", "id", "3001");
        assertEquals("科技园路100号", saved.getString("addr"));
        // The chosen radio button is saved as the address label, here the company one.
        assertEquals("公司", saved.getString("lb"));
    }

    @Test
    public void addressListComesAfterAFailedLoadAndTagsOnlyTheDefault() throws Exception {
        // An expired token makes the screen's first load fail; the login comes after the screen is
        // open.
        JalvorioApplication.setUserToken("expired");
        ActivityMallAddress a = open(ActivityMallAddress.class, null);
        TestServer.login("10001");
        a.findViewById(R.id.tv_submit).performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        // the first load failed; the add screen's OK loads the list
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
        RecyclerView rv = list(a, 2);
        // the default address is saved without the default mark: no row is tagged default
        row(a, rv, 0).findViewById(R.id.iv_address_edit).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        ActivityMallAddressModify modify = open(ActivityMallAddressModify.class, edit);
        ((EditText) modify.findViewById(R.id.et_addr)).setText("科技园路9号");
        modify.findViewById(R.id.rb_company).performClick();
        modify.findViewById(R.id.tv_submit).performClick();
        waitFor(modify::isFinishing);
        shadowOf(a).receiveResult(edit, shadowOf(modify).getResultCode(), null);
        // Row 0 is edited, and the reload shows its new street.
        waitFor(() -> text(row(a, rv, 0), R.id.tv_address).endsWith("科技园路9号"));
        for (int k = 0; k < 2; k++) assertEquals(View.GONE, row(a, rv, k).findViewById(R.id.tv_default).getVisibility());
    }

    static ActivityMallMyOrder myOrders(String status) {
        // STATUS picks the tab the screen opens on.
        return open(ActivityMallMyOrder.class, intent(ActivityMallMyOrder.class, "STATUS", status));
    }

    @Test
    public void myOrdersCancelUnpaidAndDeleteCompleted() throws Exception {
        TestServer.login("10001");
        ActivityMallMyOrder a = myOrders("0");
        // Status 0 opens on the unpaid tab.
        assertEquals(true, ((RadioButton) a.findViewById(R.id.rb_pay)).isChecked());
        RecyclerView rv = list(a, 1);
        View unpaid = row(a, rv, 0);
        assertEquals("取消订单", text(unpaid, R.id.tv_btn_1));
        unpaid.findViewById(R.id.tv_btn_1).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("操作成功！", toast());
        // Cancelling drops the row from the list and sets the order to status 97 in the store.
        assertEquals(97, TestServer.server.store.find("mall_orders", "id", "202611010001").getIntValue("status"));
        a.findViewById(R.id.order_wait_take).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        row(a, rv, 0).findViewById(R.id.tv_btn_1).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // On the wait-take tab, the first row's button deletes the order by marking it deleted in
        // the store rather than removing its row.
        assertEquals(true, TestServer.server.store.find("mall_orders", "id", "202611010005").getBooleanValue("deleted"));
        a.findViewById(R.id.rb_all).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // The all tab lists 4 orders, leaving the deleted one out, and shows the cancelled order
        // as 已取消.
        assertEquals("已取消", text(row(a, rv, 3), R.id.tv_goods_fahuo));
    }

    @Test
    public void orderTabAfterAFailedLoadAndRefundedRowsWithoutButtons() throws Exception {
        // The screen opens while the token is expired, so its first load fails; the tab click
        // after login loads again.
        JalvorioApplication.setUserToken("expired");
        ActivityMallMyOrder a = myOrders("0");
        TestServer.login("10001");
        a.findViewById(R.id.order_wait_take).performClick();
        RecyclerView rv = list(a, 2);
        // The completed order shows its second button while its status is still completed.
        assertEquals(View.VISIBLE, row(a, rv, 0).findViewById(R.id.tv_btn_2).getVisibility());
        // the completed order shown with its buttons is refunded meanwhile
        TestServer.server.store.find("mall_orders", "id", "202611010005").put("status", 98);
        a.findViewById(R.id.rb_all).performClick();
        // 5 rows here, since no order is deleted in this test.
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        View refunded = row(a, rv, 0);
        assertEquals("已退款", text(refunded, R.id.tv_goods_fahuo));
        assertEquals(View.GONE, refunded.findViewById(R.id.tv_btn_1).getVisibility());
        // A row whose order has status 98 reads 已退款 and hides both buttons.
        assertEquals(View.GONE, refunded.findViewById(R.id.tv_btn_2).getVisibility());
    }

    @Test
    public void refundRequestIsMadeAndListed() throws Exception {
        TestServer.login("10001");
        // The service badge reads 1 before the request and 2 after it.
        assertEquals("1", badge(R.id.tv_service_tip));
        ActivityMallMyOrder orders = myOrders("1");
        row(orders, list(orders, 1), 0).findViewById(R.id.tv_btn_1).performClick();
        Intent i = shadowOf(orders).getNextStartedActivity();
        // The first row of the paid tab opens the refund screen for its own order.
        assertEquals("202611010002", i.getStringExtra("ORDER_ID"));
        ActivityMallRefundSelect a = open(ActivityMallRefundSelect.class, i);
        a.findViewById(R.id.tv_submit).performClick();
        // Submitting without a reason is refused.
        assertEquals("请选择退款原因!", toast());
        ((RadioGroup) a.findViewById(R.id.rg_reason)).getChildAt(2).performClick();
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("退款申请已提交!", toast());
        // The new refund row in the store points at that order.
        assertEquals("202611010002", newest("refunds", "userId", "10001").getString("orderId"));

        ActivityMallRefundList refunds = open(ActivityMallRefundList.class, null);
        // Two refunds are listed; row 0 is the one just made, with the reason picked at index 2.
        View first = row(refunds, list(refunds, 2), 0);
        assertEquals("订单号：202611010002", text(first, R.id.tv_shop_name));
        assertEquals("原因：商品质量问题", text(first, R.id.tv_guige));
        assertEquals("2", badge(R.id.tv_service_tip));
    }

    @Test
    public void reviewMarksTheOrderAssessed() throws Exception {
        TestServer.login("10001");
        // The review badge reads 1 before the review and is hidden after it, which reads as empty.
        assertEquals("1", badge(R.id.tv_pingjia_tip));
        ActivityMallMyOrder orders = myOrders("3");
        // In the second row of the completed tab, the review button is the second button.
        row(orders, list(orders, 2), 1).findViewById(R.id.tv_btn_2).performClick();
        ActivityMallOrderAssess a = open(ActivityMallOrderAssess.class, shadowOf(orders).getNextStartedActivity());
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写评价内容!", toast());
        ((EditText) a.findViewById(R.id.et_content)).setText("很好用");
        a.findViewById(R.id.tv_submit).performClick();
        waitFor(a::isFinishing);
        JSONObject o = TestServer.server.store.find("mall_orders", "id", "202611010004");
        // The review is stored on the order row itself.
        assertEquals(true, o.getBooleanValue("assessed"));
        assertEquals("很好用", o.getString("assessContent"));
        assertEquals("", badge(R.id.tv_pingjia_tip));
    }

    @Test
    public void favouritesAddedInOneSecondAreBothListed() throws Exception {
        TestServer.login("10001");
        List<ActivityMallItemDetail> details = new ArrayList<>();
        for (String id : new String[]{"6012", "6013"}) {
            ActivityMallItemDetail d = open(ActivityMallItemDetail.class, intent(ActivityMallItemDetail.class, "MALLITEMID", id));
            String name = TestServer.server.store.find("mall_goods", "id", id).getString("name");
            waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_name).equals(name));
            details.add(d);
        }
        // Both detail screens are loaded before either click, so the two collect requests go out
        // one right after the other.
        for (ActivityMallItemDetail d : details) d.findViewById(R.id.tv_collect).performClick();
        // The user starts with 2 favourites, so there are 4 in all.
        waitFor(() -> TestServer.server.store.where("mall_collects", "userId", "10001").size() == 4);
        ActivityUserCollect a = open(ActivityUserCollect.class, null);
        a.findViewById(R.id.rb_mall).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.myorder_frament) instanceof FragmentMallCollect);
        XRecyclerView xrv = a.getSupportFragmentManager().findFragmentById(R.id.myorder_frament).getView().findViewById(R.id.xrv_main);
        // 1 + 4 + 1 items: the refresh header, the four favourites and the footer.
        waitFor(() -> xrv.getAdapter() != null && xrv.getAdapter().getItemCount() == 1 + 4 + 1);
    }

    @Test
    public void mallFavouritesAreSelectedAndDeleted() throws Exception {
        TestServer.login("10001");
        ActivityUserCollect a = open(ActivityUserCollect.class, null);
        a.findViewById(R.id.rb_mall).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentById(R.id.myorder_frament) instanceof FragmentMallCollect);
        View page = a.getSupportFragmentManager().findFragmentById(R.id.myorder_frament).getView();
        XRecyclerView xrv = page.findViewById(R.id.xrv_main);
        // The two favourites the user starts with, between the header and the footer.
        waitFor(() -> xrv.getAdapter() != null && xrv.getAdapter().getItemCount() == 4);
        a.findViewById(R.id.tv_edit).performClick();
        // Edit mode shows the checkboxes, and the first favourite row is selected.
        row(a, xrv, 1).findViewById(R.id.cb_select).performClick();
        page.findViewById(R.id.tv_del).performClick();
        // Confirms the deletion in the alert dialog.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> xrv.getAdapter().getItemCount() == 3);
        assertEquals(1, TestServer.server.store.where("mall_collects", "userId", "10001").size());
        // Only the unselected favourite is left in the store.
        assertEquals("6002", newest("mall_collects", "userId", "10001").getString("goodsId"));
        // the selection went with the deleted row
        page.findViewById(R.id.tv_del).performClick();
        // Nothing is selected any more, so the deletion is refused.
        assertEquals("请你至少选中一项后执行此操作!", toast());
    }
}
