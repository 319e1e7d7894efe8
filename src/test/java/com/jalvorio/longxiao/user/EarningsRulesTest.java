package com.jalvorio.longxiao.user;

import static com.jalvorio.longxiao.user.EarningsScreensTest.click;
import static com.jalvorio.longxiao.user.EarningsScreensTest.find;
import static com.jalvorio.longxiao.user.EarningsScreensTest.text;
import static com.jalvorio.longxiao.user.EarningsScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import stubserver.Store;

/** The rules under the earnings screens, as the screens show them: periods, filters, tiers, sorting, withdrawal checks. */
@RunWith(RobolectricTestRunner.class)
public class EarningsRulesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void incomePeriodsCountPaidAndSettledOrdersByPaidTime() throws Exception {
        // 10004's orders: 30.00 today, 5.00 yesterday and 8.00 at the month's start (settled), 20.00 last
        // month, 3.00 today invalid. On the 1st yesterday is last month and the month's start is today;
        // on the 2nd the month's start is yesterday.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        TestServer.login("10004");
        Activity a = Robolectric.buildActivity(ActivityMyIncome.class).setup().visible().get();
        TestServer.waitFor(() -> texts(a, R.id.month_pay_num).size() == 1);
        assertEquals(day == 2 ? "[2, 13]" : "[1, 5]", shown(a, R.id.yesterday_pay_num, R.id.yesterday_accrued_income));
        assertEquals(day == 1 ? "[2, 38]" : "[3, 43]", shown(a, R.id.month_pay_num, R.id.accrued_income));
        assertEquals(day == 1 ? "[2, 25]" : "[1, 20]", shown(a, R.id.lastmonth_accrued_income, R.id.lastmonth_total_income));
    }

    @Test
    public void ordersFilterByStatusAndTeamOrdersPayByTier() throws Exception {
        TestServer.login("10002");
        Activity a = Robolectric.buildActivity(ActivityOrderInfo.class).setup().visible().get();
        TestServer.waitFor(() -> texts(a, R.id.tv_item_order_id).size() == 3);
        filter(a, R.id.rb_account_pay, R.id.tv_item_order_id, "[2612170002001]");
        filter(a, R.id.rb_account_invalid, R.id.tv_item_order_id, "[2612170002003]");
        assertEquals("[无效]", texts(a, R.id.tv_item_order_type).toString());
        page(a, R.id.vp_order_info, 1);
        TestServer.waitFor(() -> texts(a, R.id.tv_item_order_id).size() == 3);
        filter(a, R.id.rb_account_pay, R.id.tv_item_order_id, "[202611020002]");
        filter(a, R.id.rb_account_invalid, R.id.tv_item_order_id, "[]");
        TestServer.waitFor(() -> !find(a, R.id.nodata).isEmpty());

        // 10001 gets 20% from tier 1 (10002's 6.00, 10004's 30.00), 10% from tier 2 (10003's 12.00), nothing
        // from invalid orders; in the mall 10% from tier 1 (10002's 79.00), 5% from tier 2 (10003's orders)
        TestServer.login("10001");
        Activity t = Robolectric.buildActivity(ActivityOrderInfo.class).setup().visible().get();
        t.findViewById(R.id.rb_group_order).performClick();
        TestServer.waitFor(() -> !texts(t, R.id.tv_order_info_team_item_id).isEmpty());
        filter(t, R.id.rb_account_pay, 0, "[2612170002001 1.2, 2612170003001 1.2, 2612170004001 6.0]");
        filter(t, R.id.rb_account_invalid, 0, "[2612170002003 0.0, 2612170004005 0.0]");
        page(t, R.id.vp_order_info, 1);
        TestServer.waitFor(() -> !texts(t, R.id.tv_order_info_team_item_id).isEmpty());
        filter(t, R.id.rb_account_pay, 0, "[202611020002 7.9, b2026120300003 2.95, b2026120500001 5.9, b2026120600002 1.5, t9001 5.0]");
    }

    @Test
    public void userWithoutTaobaoIdSeesNoTaobaoOrders() throws Exception {
        TestServer.login("10003");
        Activity a = Robolectric.buildActivity(ActivityOrderInfo.class).setup().visible().get();
        TestServer.waitFor(() -> !find(a, R.id.nodata).isEmpty());
    }

    @Test
    public void teamTiersPotentialUsersAndSortOrders() throws Exception {
        // 吴九 logs in now (李四 last did on 2026-12-10, the others on 2026-12-12)
        ActivityMsgLogin l = Robolectric.setupActivity(ActivityMsgLogin.class);
        TestServer.smsLogin(l, "13800000007");
        TestServer.waitFor(l::isFinishing);
        TestServer.login("10001");
        Activity a = Robolectric.buildActivity(ActivityMyTeam.class).setup().visible().get();
        String byRegister = "[赵六, 孙七, 周八, 吴九, 李四]", liFirst = "[李四, 赵六, 孙七, 周八, 吴九]", byIncome = "[赵六, 李四, 孙七, 周八, 吴九]";
        TestServer.waitFor(() -> texts(a, R.id.tv_item_my_team_name).toString().equals(byRegister));
        // 李四 has the one invitee (王五, registered 2026-06-01) and earns less than 赵六 this month; the
        // sorts whose rows may stay as they are follow the sort by income
        String now = Store.now();
        sort(a, R.id.ll_more, 0, liFirst);
        sort(a, R.id.ll_i_member_id, 0, byRegister);
        sort(a, R.id.ll_r_income_recent, 0, byIncome);
        sort(a, R.id.ll_more, 1, now.startsWith("2026-06-02") ? liFirst : byRegister);
        sort(a, R.id.ll_r_income_recent, 0, byIncome);
        sort(a, R.id.ll_more, 2, now.startsWith("2026-06") ? liFirst : byRegister);
        sort(a, R.id.ll_i_last_time, 0, "[吴九, 赵六, 孙七, 周八, 李四]");

        // tier 2; potential: no Taobao id (王五) or no paid order (孙七, 周八, 吴九), none effective. The tags
        // light up for a direct invitee (直属) and for one without a paid order (首单).
        tab(a, 1, "[王五]", "共1人，有效0人");
        tab(a, 2, "[孙七, 周八, 吴九, 王五]", "共4人，有效0人");
        assertEquals("[true, true, true, false]", whites(a, R.id.tv_item_my_team_relation));
        assertEquals("[true, true, true, false]", whites(a, R.id.tv_item_my_team_order));
    }

    @Test
    public void resortedTeamRowsShowTheirOwnTagsAvatarAndTexts() throws Exception {
        TestServer.login("10001");
        for (String k : new String[]{"avatar", "jurisdiction", "loginDate"}) TestServer.server.store.user("10002").remove(k);
        Activity a = Robolectric.buildActivity(ActivityMyTeam.class).setup().visible().get();
        TestServer.waitFor(() -> texts(a, R.id.tv_item_my_team_name).toString().equals("[赵六, 孙七, 周八, 吴九, 李四]"));
        assertEquals("[false, true, true, true, false]", whites(a, R.id.tv_item_my_team_order));
        // 李四 (no avatar, role or login time) takes the second row, which showed 孙七
        sort(a, R.id.ll_r_income_recent, 0, "[赵六, 李四, 孙七, 周八, 吴九]");
        assertEquals("[false, false, true, true, true]", whites(a, R.id.tv_item_my_team_order));
        assertEquals("", texts(a, R.id.tv_item_my_team_role).get(1));
        assertEquals("", texts(a, R.id.tv_item_my_team_last_time).get(1));
        ImageView face = (ImageView) find(a, R.id.civ_item_my_team_fans).get(1);
        TestServer.settle(); // lets the pictures arrive
        assertEquals(R.mipmap.vip_default_face, shadowOf(face.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refilteredTeamOrderRowShowsNoOtherMembersAvatar() throws Exception {
        TestServer.login("10001");
        TestServer.server.store.user("10002").remove("avatar");
        Activity t = Robolectric.buildActivity(ActivityOrderInfo.class).setup().visible().get();
        t.findViewById(R.id.rb_group_order).performClick();
        TestServer.waitFor(() -> texts(t, R.id.tv_order_info_team_item_id).size() > 2);
        TestServer.settle();
        // 李四's invalid order takes the second row, which showed 王五
        filter(t, R.id.rb_account_invalid, R.id.tv_order_info_team_item_id, "[订单编号：2612170004005, 订单编号：2612170002003]");
        TestServer.settle();
        ImageView face = (ImageView) find(t, R.id.tv_order_info_team_item_img).get(1);
        assertTrue(face.getDrawable() == null || shadowOf(face.getDrawable()).getCreatedFromResId() == R.mipmap.load_pic_square);
    }

    @Test
    public void withdrawalFormChecksServerRefusalAndShopBalance() throws Exception {
        TestServer.login("10001");
        Activity a = tiXian("0", "120.5");
        String[][] cases = {
                {"张", "zhangsan@example.com", "20", "请输入真实姓名!"},
                {"张三", "1234", "20", "请输入支付宝账号!"},
                {"张三", "zhangsan@example.com", "", "请正确输入提现金额!"},
                {"张三", "zhangsan@example.com", "9.9", "最低提现金额为：10.0，你输入的金额不足!"},
                {"张三", "zhangsan@example.com", "120.6", "你的可用金额不足!"},
                {"张三", "zhangsan@example.com", "100", "申请提现成功!"}};
        for (String[] c : cases) submit(a, c[0], c[1], c[2], c[3]);
        // the form still offers the 120.5 it loaded; the server refuses it, the fields stay
        a.findViewById(R.id.all_tixian).performClick();
        submit(a, "张三", "zhangsan@example.com", null, "申请失败，请稍后再试!");
        assertEquals("120.5", text(a, R.id.et_input_money));
        assertEquals(20.5, TestServer.server.store.user("10001").getDoubleValue("surplus"), 0.001);

        // type 1 draws on the shop's balance (shop S1 in seed/manger.json), with its own pending sum and records
        Activity m = tiXian("1", "860.5");
        submit(m, "张三", "zhangsan@example.com", "10", "申请提现成功!");
        assertEquals("10.0", text(tiXian("1", "850.5"), R.id.tv_wait_money));
        Activity r = Robolectric.buildActivity(ActivityTiXianRecord.class, new Intent().putExtra("TIXIAN_TYPE", "1")).setup().visible().get();
        TestServer.waitFor(() -> texts(r, R.id.money).toString().equals("[10.0]"));
    }

    /** The texts of these views on the current page. */
    private static String shown(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.addAll(texts(a, id));
        return out.toString();
    }

    /** Checks the filter and waits for the rows: the ids of rowId, or with 0 the team rows "id share", sorted. */
    private static void filter(Activity a, int radio, int rowId, String rows) throws Exception {
        click(a, radio, 0);
        TestServer.waitFor(() -> (rowId != 0 ? texts(a, rowId) : teamRows(a)).toString().equals(rows));
    }

    private static List<String> teamRows(Activity a) {
        List<String> out = new ArrayList<>();
        for (View id : find(a, R.id.tv_order_info_team_item_id)) {
            TextView fee = ((View) id.getParent()).findViewById(R.id.tv_order_info_team_item_money_show);
            out.add(((TextView) id).getText().toString().substring(5) + " " + fee.getText());
        }
        Collections.sort(out);
        return out;
    }

    /** Turns the pager to that tab. */
    private static void page(Activity a, int pager, int index) {
        ((ViewPager) find(a, pager).get(0)).setCurrentItem(index, false);
    }

    /** Clicks the sort header, for 更多 then the item of the menu, and waits for the member rows. */
    private static void sort(Activity a, int header, int item, String names) throws Exception {
        click(a, header, 0);
        if (header == R.id.ll_more) {
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
        }
        TestServer.waitFor(() -> texts(a, R.id.tv_item_my_team_name).toString().equals(names));
    }

    private static void tab(Activity a, int index, String names, String bottom) throws Exception {
        page(a, R.id.vp_my_team, index);
        TestServer.waitFor(() -> texts(a, R.id.tv_item_my_team_name).toString().equals(names));
        assertEquals(bottom, texts(a, R.id.tv_my_team_bottom).get(0));
    }

    private static String whites(Activity a, int id) {
        List<Boolean> out = new ArrayList<>();
        for (View v : find(a, id)) out.add(((TextView) v).getCurrentTextColor() == Color.WHITE);
        return out.toString();
    }

    private static Activity tiXian(String type, String available) throws Exception {
        Activity a = Robolectric.buildActivity(ActivityTiXian.class, new Intent().putExtra("TIXIAN_TYPE", type)).setup().visible().get();
        TestServer.waitFor(() -> text(a, R.id.tv_total_money).equals(available));
        return a;
    }

    /** Fills the form (a null amount stays as it is), submits and waits for the toast. */
    private static void submit(Activity a, String name, String account, String amount, String toast) throws Exception {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_alipay_num)).setText(account);
        if (amount != null) ((EditText) a.findViewById(R.id.et_input_money)).setText(amount);
        a.findViewById(R.id.withdraw_desposit).performClick();
        TestServer.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}
