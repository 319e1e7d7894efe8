/*
 * Robolectric tests of the profile tab (UserFragment) against the stub server, whose store each
 * test reads or edits. `TestServer.login` selects a seed user. `show()` then hosts a fresh
 * fragment in a plain AppCompatActivity and keeps its root view. Login must come before `show()`,
 * because the fragment draws the logged-in or logged-out profile when it is created. Tests click
 * views and check the names of started activities, clipboard text, toasts, dialogs and store rows.
 * Server answers arrive on the main looper, so assertions that depend on them wait through
 * `TestServer.waitFor`.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.mall.ActivityMallMyOrder;
import com.jalvorio.longxiao.mall.ActivityMallRefundList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    /**
     * Data of the stub server, set before each test; tests count seed rows from it or change rows
     * before login to shape the answers.
     */
    private Store store;
    /**
     * Set only by `show()`; `started()` reads the activities this host launched.
     */
    private AppCompatActivity host;
    private View root;

    @Before
    public void setUp() throws Exception {
        // Starts the stub server before each test and keeps its store for row checks.
        store = TestServer.start().store;
    }

    /** The profile tab in a plain host (MainActivityTest drives it in MainActivity). */
    private void show() {
        // `setup()` takes the activity through create, start and resume, so the fragment added
        // next gets a view at once.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserFragment f = new UserFragment();
        // `commitNow` runs the transaction synchronously, so `getView()` on the next line is not
        // null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        root = f.getView();
    }

    private TextView text(int id) {
        return root.findViewById(id);
    }

    private String started() {
        // Each call removes one intent from the shadow's queue of started activities, so
        // successive clicks are checked in order; with nothing started this throws a
        // NullPointerException.
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutShowsPromptThatOpensLogin() {
        show();
        // No login precedes `show()`, so the name field holds the login prompt and the body stays
        // hidden.
        assertEquals("立刻登录", text(R.id.tv_name).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.ll_body).getVisibility());
        text(R.id.tv_name).performClick();
        assertEquals(ActivityMsgLogin.class.getName(), started());
    }

    @Test
    public void loggedInShowsUserAvatarAndOrderBadges() throws Exception {
        TestServer.login("10001");
        show();
        // the badges are set by the order-count answer, which the looper has not run yet
        TextView service = text(R.id.tv_service_tip);
        // A visible "?" marks the badge as untouched; the order-count answer either hides it or
        // replaces the text, which is what the wait below detects.
        service.setText("?");
        service.setVisibility(View.VISIBLE);
        assertEquals("张三", text(R.id.tv_name).getText().toString());
        assertEquals("LX8888", text(R.id.tv_id).getText().toString());
        ImageView face = root.findViewById(R.id.circleimageview);
        TestServer.waitFor(() -> face.getDrawable() != null
                && (service.getVisibility() == View.GONE || !"?".equals(service.getText().toString())));
        // The avatar must come from the server answer, not the default face resource.
        assertNotEquals(R.mipmap.vip_default_face, shadowOf(face.getDrawable()).getCreatedFromResId());
        // counts of 10001's mall orders and refunds (seed rows of the Mall area)
        int[] n = new int[4];
        int toAssess = 0;
        // Counts the user's orders by status 0 to 3, skipping higher statuses and deleted rows;
        // statuses above 3 would also fall outside the array.
        for (JSONObject o : store.where("mall_orders", "userId", "10001")) {
            int s = o.getIntValue("status");
            if (s > 3 || o.getBooleanValue("deleted")) continue;
            n[s]++;
            // Status 3 orders count toward the assess badge only while not assessed; for example,
            // statuses 0, 0, 1 and an assessed 3 give wait-pay 2, wait-send 1 and no assess badge.
            if (s == 3 && !o.getBooleanValue("assessed")) toAssess++;
        }
        assertBadge(R.id.tv_waitpay_tip, n[0]);
        assertBadge(R.id.tv_waitsend_tip, n[1]);
        assertBadge(R.id.tv_shouhuo_tip, n[2]);
        assertBadge(R.id.tv_pingjia_tip, toAssess);
        // The service badge shows the number of the user's refund rows.
        assertBadge(R.id.tv_service_tip, store.where("refunds", "userId", "10001").size());
    }

    private void assertBadge(int id, int count) {
        // A zero count expects the badge to be GONE and does not check its text; a positive count
        // expects it VISIBLE and showing exactly that number.
        assertEquals(count > 0 ? View.VISIBLE : View.GONE, text(id).getVisibility());
        if (count > 0) assertEquals(String.valueOf(count), text(id).getText().toString());
    }

    /** Needs COMMISSION_GET (Money area, MoneyRoutes). */
    @Test
    public void loggedInShowsCommissionBadges() throws Exception {
        // nothing settled last month; the team's commission this month still shows
        for (JSONObject o : store.rows("tb_orders")) if (o.getIntValue("status") == 3) o.put("status", 1);
        // Before login and `show()`, status 3 rows are moved back (orders to 1, mall orders to 2)
        // so the first answer sees nothing settled.
        for (JSONObject o : store.rows("mall_orders")) if (o.getIntValue("status") == 3) o.put("status", 2);
        TestServer.login("10001");
        show();
        ImageView type = root.findViewById(R.id.iv_user_level_img4);
        // The fourth level icon turns visible only once the commission answer has been applied, so
        // the checks below wait for it.
        TestServer.waitFor(() -> type.getVisibility() == View.VISIBLE);
        assertNotEquals("0", text(R.id.leader_money).getText().toString());
        assertEquals("50.0", text(R.id.tv_freetotal_show).getText().toString());
        assertEquals(R.mipmap.user_icon_account_tuan, shadowOf(type.getDrawable()).getCreatedFromResId());
        // The remaining level icons are expected as set by the same answer: account icons for the
        // first and third, and the second merely visible.
        assertEquals(R.mipmap.user_icon_account_fen, shadowOf(((ImageView) root.findViewById(R.id.iv_user_level_img)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_user_level_img2).getVisibility());
        assertEquals(R.mipmap.user_icon_account_pt, shadowOf(((ImageView) root.findViewById(R.id.iv_user_level_img3)).getDrawable()).getCreatedFromResId());
    }

    /** The gate of the tab opens the login; a login that answers RESULT_OK (after a registration) shows the user. */
    @Test
    public void loginFromTheTabsGateShowsTheUser() throws Exception {
        // Uses the full MainActivity, where the user tab is gated; while logged out, clicking it
        // starts login for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_user).performClick();
        // Runs posted main-thread work so that the login start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ActivityMsgLogin.class.getName(), login.getComponent().getClassName());
        TestServer.login("10001");
        // Logs in on the server first, then returns RESULT_OK as the login screen would, so the
        // tab redraws with the user.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        // Finds the UserFragment among MainActivity's fragments so that `text()` reads its views.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof UserFragment) root = f.getView();
        assertEquals("张三", text(R.id.tv_name).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_body).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens() {
        TestServer.login("10001");
        show();
        // Parallel to `screens`: clicking `rows[i]` must start `screens[i]`, so both arrays need
        // the same length and order; two different rows lead to ActivityMyIncome.
        int[] rows = {R.id.re_incomeing, R.id.re_more, R.id.re_team, R.id.re_my_friend, R.id.ll_rookie, R.id.ll_question,
                R.id.ll_mycollect, R.id.ll_about, R.id.ll_written, R.id.ll_join, R.id.tv_more_data, R.id.all_order,
                R.id.wait_service, R.id.iv_set};
        Class<?>[] screens = {ActivityMyIncome.class, ActivityOrderInfo.class, ActivityMyTeam.class, ActivityUserFriends.class,
                ActivityUserBeginner.class, ActivityUserQuestion.class, ActivityUserCollect.class, ActivityAboutUs.class,
                ActivityUserMessage.class, ActivityBusiness.class, ActivityMyIncome.class, ActivityMallMyOrder.class,
                ActivityMallRefundList.class, ActivityUserPanel.class};
        for (int i = 0; i < rows.length; i++) {
            root.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
        // Each order-state entry opens the mall order list with STATUS set to its index as a
        // string, for example "2" for the wait-take entry.
        int[] states = {R.id.wait_pay, R.id.wait_ship, R.id.wait_take, R.id.wait_assess};
        for (int i = 0; i < states.length; i++) {
            root.findViewById(states[i]).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(ActivityMallMyOrder.class.getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(i), next.getStringExtra("STATUS"));
        }
    }

    @Test
    public void copyPutsInviteCodeOnClipboard() {
        TestServer.login("10001");
        show();
        // Tapping copy puts the invite code on the system clipboard and shows the success toast.
        text(R.id.tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LX8888", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码复制成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaderOpensRedPacketOncePerMonth() throws Exception {
        TestServer.login("10001");
        show();
        // A tap on the money row asks the server about the red packet; the dialog appears only
        // after the answer, hence the wait for its picture view.
        root.findViewById(R.id.re_money).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_hongbao_pic) != null);
        Dialog packet = ShadowDialog.getLatestDialog();
        // The amount stays hidden until the packet picture is tapped.
        assertEquals(View.GONE, packet.findViewById(R.id.ll_money_show).getVisibility());
        packet.findViewById(R.id.iv_hongbao_pic).performClick();
        TestServer.waitFor(() -> "红包领取成功!".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject claim = store.find("hongbao_claims", "userId", "10001");
        // The claim's period is the current year and month in the default time zone, formatted as
        // yyyy-MM.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), claim.getString("period"));
        int money = claim.getIntValue("money");
        assertEquals(String.valueOf(money), ((TextView) packet.findViewById(R.id.tv_money)).getText().toString());
        // The user's balance must equal 120.5 plus the claimed amount, within 0.001.
        assertEquals(120.5 + money, store.user("10001").getDoubleValue("surplus"), 0.001);
        // A second claim in the same period is refused with a toast.
        root.findViewById(R.id.re_money).performClick();
        TestServer.waitFor(() -> "对不起，本周期你已经领取过了!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void memberGetsNoRedPacket() throws Exception {
        TestServer.login("10002");
        show();
        root.findViewById(R.id.re_money).performClick();
        TestServer.waitFor(() -> "对不起，你不是团长!".equals(ShadowToast.getTextOfLatestToast()));
        // Refusing a non-leader writes no claim row.
        assertEquals(0, store.rows("hongbao_claims").size());
    }

    @Test
    public void logoutInPanelShowsLoggedOutProfile() throws Exception {
        TestServer.login("10001");
        show();
        root.findViewById(R.id.iv_set).performClick();
        // The panel is started for a result; it is built from the same intent so that its result
        // can be fed back to the host.
        Intent panelIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityUserPanel panel = Robolectric.buildActivity(ActivityUserPanel.class, panelIntent).setup().get();
        panel.findViewById(R.id.tv_quit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
        // Delivers the panel's logout result to the host, which makes the tab redraw logged out.
        shadowOf(host).receiveResult(panelIntent, shadowOf(panel).getResultCode(), shadowOf(panel).getResultIntent());
        assertFalse(JalvorioApplication.checkLoginInfo());
        assertEquals("立刻登录", text(R.id.tv_name).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.ll_body).getVisibility());
    }
}
