/*
 * Drives the income, order, team and withdrawal activities under Robolectric against TestServer.
 * Each test logs in a seeded user, builds a screen, then polls the view tree until the expected
 * texts appear. find idles the main looper and lays the window out at a fixed size before
 * collecting views, so a read after waitFor sees rows bound from a network answer. collect keeps
 * only shown views and, inside a ViewPager, only the current page. The package-level helpers find,
 * texts, text and click are also imported by EarningsRulesTest, so changing how they pick views
 * changes both test classes.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.comm.CommConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;


/** The earnings, orders, team and withdrawal screens against the stand-in (seed money.json). */
@RunWith(RobolectricTestRunner.class)
public class EarningsScreensTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test; every test here then logs in its own user, so none relies on a
        // user set by another.
        TestServer.start();
    }

    @Test
    public void myIncomeShowsBalanceAndPeriodsAndLinks() throws Exception {
        TestServer.login("10004");
        Activity a = Robolectric.buildActivity(ActivityMyIncome.class).setup().visible().get();
        // Polling on the number of bound views, not on their text, lets the exact values be
        // asserted below once the income data has arrived.
        TestServer.waitFor(() -> texts(a, R.id.today_accrued_income).size() == 1);
        assertEquals("8", text(a, R.id.tv_can_extract_money));
        // today: the paid order of 30.00 (and on the 1st the one at the month's start)
        boolean first = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1;
        // On the 1st of the month the settled order at the month's start also falls today, so the
        // count is 2 and the income 38 (30 + 8) instead of 1 and 30.
        assertEquals(first ? "2" : "1", texts(a, R.id.today_pay_num).get(0));
        assertEquals(first ? "38" : "30", texts(a, R.id.today_accrued_income).get(0));
        a.findViewById(R.id.tv_extract).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each later click's
        // intent is read on its own.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityTiXian.class.getName(), next.getComponent().getClassName());
        // Type 0 is the user's own balance; the shop withdrawal in MangerBackOfficeTest opens the
        // same screen with type 1.
        assertEquals("0", next.getStringExtra("TIXIAN_TYPE"));
        a.findViewById(R.id.tv_extract_record).performClick();
        assertEquals(ActivityTiXianRecord.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_income_info_right).performClick();
        assertEquals(ActivityOrderInfo.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ordersFilterAndCopyTradeIdAndShowTeamOrders() throws Exception {
        TestServer.login("10002");
        Activity a = Robolectric.buildActivity(ActivityOrderInfo.class).setup().visible().get();
        TestServer.waitFor(() -> texts(a, R.id.tv_item_order_id).size() == 3);
        // The balance filter leaves only 10002's settled order.
        click(a, R.id.rb_account_balance, 0);
        TestServer.waitFor(() -> texts(a, R.id.tv_item_order_id).size() == 1);
        assertEquals("[已结算]", texts(a, R.id.tv_item_order_type).toString());
        // Copies the trade id of the one remaining row; the clipboard and the toast both confirm
        // it.
        click(a, R.id.tv_item_order_no_fuzhi, 0);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("2612170002002", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制订单单号成功!", ShadowToast.getTextOfLatestToast());

        // Switches to the team orders, which load through a different request and row layout than
        // the own orders.
        a.findViewById(R.id.rb_group_order).performClick();
        // 淘宝: the two orders of 10003 (tier 1)
        TestServer.waitFor(() -> texts(a, R.id.tv_order_info_team_item_id).size() == 2);
        // 自营商城: among them 10003's mall order t9001, 10% of 100.00
        ((ViewPager) find(a, R.id.vp_order_info).get(0)).setCurrentItem(1, false);
        // The page switch before this line is made without smooth scrolling, so only the mall
        // list's fetch needs waiting for.
        TestServer.waitFor(() -> texts(a, R.id.tv_order_info_team_item_id).contains("订单编号：t9001"));
        // The title is compared whole, so its wording, the buyer's name, the pay time and the
        // commission of 10.0 must all match the seed.
        assertTrue(texts(a, R.id.tv_order_info_team_item_title).contains("你的粉丝【王五在2026-06-02 12:00:00推广成功，预计商品佣金10.0元，结算时间为收货后次月25日。"));
    }

    @Test
    public void ordersScreenKeepsOneFragmentWhenRecreated() throws Exception {
        TestServer.login("10002");
        ActivityController<ActivityOrderInfo> c = Robolectric.buildActivity(ActivityOrderInfo.class).setup().visible();
        TestServer.waitFor(() -> texts(c.get(), R.id.tv_item_order_id).size() == 3);
        // recreate destroys and rebuilds the activity; the loop then counts fragments in the order
        // container, and only one may be there.
        c.recreate();
        int pages = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f.getId() == R.id.myorder_frament) pages++;
        assertEquals(1, pages);
        // The rebuilt screen must still fill its list, not only hold a single fragment.
        TestServer.waitFor(() -> texts(c.get(), R.id.tv_item_order_id).size() == 3);
    }

    @Test
    public void listsFillOnTheNextFilterOrSortAfterTheFirstLoadFailed() throws Exception {
        TestServer.login("10002");
        // The returned flag becomes true once the matching request has failed; the test waits on
        // it before clicking, so the click is the first action after the failure.
        AtomicBoolean failed = TestServer.failNext("api/" + CommConfig.MYORDER_GET, "type", "0", false);
        Activity a = Robolectric.buildActivity(ActivityOrderInfo.class).setup().visible().get();
        TestServer.waitFor(failed::get);
        // After the failed first load, a filter click alone has to bring the rows.
        click(a, R.id.rb_account_pay, 0);
        TestServer.waitFor(() -> texts(a, R.id.tv_item_order_id).toString().equals("[2612170002001]"));

        TestServer.login("10001");
        AtomicBoolean teamFailed = TestServer.failNext("api/" + CommConfig.MY_TEAM_ORDER_GET, "type", "0", false);
        Activity t = Robolectric.buildActivity(ActivityOrderInfo.class).setup().visible().get();
        t.findViewById(R.id.rb_group_order).performClick();
        TestServer.waitFor(teamFailed::get);
        click(t, R.id.rb_account_pay, 0);
        TestServer.waitFor(() -> texts(t, R.id.tv_order_info_team_item_id).size() == 3);

        // teamType 1 matches the first team tab's member request.
        AtomicBoolean membersFailed = TestServer.failNext("api/" + CommConfig.MY_TEAM_ITEM_GET, "teamType", "1", false);
        Activity m = Robolectric.buildActivity(ActivityMyTeam.class).setup().visible().get();
        TestServer.waitFor(membersFailed::get);
        click(m, R.id.ll_r_income_recent, 0);
        TestServer.waitFor(() -> texts(m, R.id.tv_item_my_team_name).size() == 5);
        // The bottom line comes with the re-sorted list: 5 members, 2 of them effective.
        assertEquals("共5人，有效2人", texts(m, R.id.tv_my_team_bottom).get(0));
    }

    @Test
    public void myTeamShowsCountersMembersSortsAndInvite() throws Exception {
        TestServer.login("10001");
        Activity a = Robolectric.buildActivity(ActivityMyTeam.class).setup().visible().get();
        // The condition checks the fan counter and the rows together so no assertion below runs
        // against a half-filled screen.
        TestServer.waitFor(() -> text(a, R.id.tv_my_team_fans).equals("6") && texts(a, R.id.tv_item_my_team_name).size() >= 5);
        assertEquals("5", text(a, R.id.tv_my_team_auth_fans));
        assertEquals("1", text(a, R.id.tv_my_team_un_auth_fans));
        // tab 一线团队, by registration; 李四 and 赵六 have a Taobao id and paid orders
        assertEquals("[赵六, 孙七, 周八, 吴九, 李四]", texts(a, R.id.tv_item_my_team_name).subList(0, 5).toString());
        assertEquals("共5人，有效2人", texts(a, R.id.tv_my_team_bottom).get(0));
        click(a, R.id.ll_r_income_recent, 0);
        // Waits until the order differs from the registration order, then only checks that incomes
        // never rise down the list, so equal incomes may stay in any order.
        TestServer.waitFor(() -> !texts(a, R.id.tv_item_my_team_name).subList(0, 5).toString().equals("[赵六, 孙七, 周八, 吴九, 李四]"));
        List<String> income = texts(a, R.id.tv_item_my_team_income_recent);
        for (int i = 1; i < income.size(); i++) assertTrue(Double.parseDouble(income.get(i - 1)) >= Double.parseDouble(income.get(i)));

        TestServer.login("10003");
        Activity empty = Robolectric.buildActivity(ActivityMyTeam.class).setup().visible().get();
        // 10003 has no team, so the screen shows its empty view.
        TestServer.waitFor(() -> !find(empty, R.id.re_no_shichang).isEmpty());
    }

    @Test
    public void withdrawMovesAmountToPendingAndShowsRecord() throws Exception {
        TestServer.login("10001");
        Activity a = Robolectric.buildActivity(ActivityTiXian.class, new Intent().putExtra("TIXIAN_TYPE", "0")).setup().visible().get();
        // 120.5 is 10001's available sum; submitting 20.5 must leave 100.0 as surplus and 20.5
        // pending in the store.
        TestServer.waitFor(() -> text(a, R.id.tv_total_money).equals("120.5"));
        assertEquals("0.0", text(a, R.id.tv_wait_money));
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_alipay_num)).setText("zhangsan@example.com");
        ((EditText) a.findViewById(R.id.et_input_money)).setText("20.5");
        a.findViewById(R.id.withdraw_desposit).performClick();
        TestServer.waitFor(() -> "申请提现成功!".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject u = TestServer.server.store.user("10001");
        assertEquals(100.0, u.getDoubleValue("surplus"), 0.001);
        assertEquals(20.5, u.getDoubleValue("pending"), 0.001);

        // The record list holds the new 20.5 ahead of an earlier 20.0 record.
        Activity r = Robolectric.buildActivity(ActivityTiXianRecord.class, new Intent().putExtra("TIXIAN_TYPE", "0")).setup().visible().get();
        TestServer.waitFor(() -> texts(r, R.id.money).size() == 2);
        assertEquals("[20.5, 20.0]", texts(r, R.id.money).toString());
    }

    /** The views with that id, laid out first. */
    static List<View> find(Activity a, int id) {
        // Idling 100 ms runs posted and slightly delayed work on the main looper, such as adapter
        // updates from network answers, before the tree is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = a.getWindow().getDecorView();
        // A RecyclerView adds no row views until it is measured and laid out, and the page check
        // in collect needs real left positions; 1080 by 5000 px gives both.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
        List<View> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    /** Only the current page of a ViewPager counts. */
    private static void collect(View v, int id, List<View> out) {
        // isShown is false for a view that is gone or invisible or sits under such a parent, so
        // hidden filter lists are not counted.
        if (v.getId() == id && v.isShown()) out.add(v);
        if (!(v instanceof ViewGroup)) return;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            // ViewPager places pages side by side and scrolls to the current one, so only the
            // child whose left edge equals scrollX is searched, e.g. 1080 for page 1 at width
            // 1080; children of other groups are always searched.
            if (!(v instanceof ViewPager) || c.getLeft() == v.getScrollX()) collect(c, id, out);
        }
    }

    static List<String> texts(Activity a, int id) {
        List<String> out = new ArrayList<>();
        // Every match is cast to TextView, so an id of another kind of view throws
        // ClassCastException.
        for (View v : find(a, id)) out.add(((TextView) v).getText().toString());
        return out;
    }

    static String text(Activity a, int id) {
        // Unlike texts, this uses findViewById with no idling or layout, so it returns the first
        // match anywhere, shown or not, and suits single views outside lists.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id, int index) {
        // index counts among shown matches in tree order; too few matches throw
        // IndexOutOfBoundsException.
        find(a, id).get(index).performClick();
    }
}
