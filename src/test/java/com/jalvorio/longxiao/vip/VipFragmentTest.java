/*
 * Robolectric tests of the VIP tab (VipFragment) against the stub server, each starting logged out
 * with the refresh flag cleared. `open()` hosts the fragment in a visible plain activity and lays
 * out the window twice, so the pager pages and the points-mall list exist. It then waits for the
 * list's first answer. Tests log in before opening when they need a user. They check the member
 * card, the invite rows, clipboard and toasts, the points-mall list and its load-more, and the
 * study page.
 */
package com.jalvorio.longxiao.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.home.XrvHelp;
import com.jalvorio.longxiao.mall.ActivityMallItemDetail;
import com.jalvorio.longxiao.mall.MallEmptyFragment;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.jalvorio.longxiao.user.ActivityUserFriends;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipFragmentTest {

    /**
     * Set by `open()` or directly by a test; every helper reads views from this window.
     */
    private AppCompatActivity activity;
    private VipFragment vip;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Clears any login and the refresh flag so each test starts from the guest state.
        JalvorioApplication.getInstance().LogoutUserInfo();
        JalvorioApplication.refreshFlag = false;
    }

    /** Opens the VIP tab in a plain host and lays it out, so that the pagers make their pages. */
    private void open() throws Exception {
        // `visible()` attaches the window, so its decor view can be measured and laid out by hand.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        vip = new VipFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vip).commitNow();
        layout();
        // The second pass lays out views that the first pass added.
        layout();
        // the points mall's first page, so that no answer of this test arrives in the next
        TestServer.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.xrecycler)).getAdapter() != null);
    }

    private void layout() {
        View d = activity.getWindow().getDecorView();
        // Both dimensions are exact, 480 by 1600 pixels, so every layout pass sees the same size.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 1600);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing was copied, which the logged-out test relies on.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private void assertCard(int mipmap) {
        // Drawables from the same resource share one ConstantState, so `assertSame` on it checks
        // which mipmap is the card background.
        assertSame(activity.getDrawable(mipmap).getConstantState(), activity.findViewById(R.id.rl_member_card).getBackground().getConstantState());
    }

    @Test
    public void leaderCardCopiesCodeAndInvites() throws Exception {
        TestServer.login("10001");
        open();
        TestServer.waitFor(() -> text(R.id.tv_vip_name).equals("张三"));
        assertEquals("当前等级:团长", text(R.id.tv_vip_level));
        assertCard(R.mipmap.vip_card_level_gold);
        // A leader's card hides the growth row and the member invite row and shows the leader
        // invite row.
        assertEquals(View.GONE, shown(R.id.vip_uppoint_linelayout2));
        assertEquals(View.GONE, shown(R.id.ll_yqm));
        assertEquals(View.VISIBLE, shown(R.id.ll_yqm_tuanzhang));
        assertEquals("LX8888", text(R.id.tv_yqm_tuanzhang));

        activity.findViewById(R.id.tv_copy_tuanzhang).performClick();
        assertEquals("LX8888", clip());
        assertEquals("邀请码复制到手机成功！", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.tv_yq_tuanzhang).performClick();
        assertEquals(ActivityUserFriends.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberReplyAfterLeavingChangesNothing() throws Exception {
        TestServer.login("10001");
        // Keeps the controller so that the test can drive the host through pause, stop and
        // destroy.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible();
        activity = host.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VipFragment()).commitNow();
        TextView name = activity.findViewById(R.id.tv_vip_name);
        // the user leaves before the member card's answer arrives; the answer is then handled
        host.pause().stop().destroy();
        // Waits up to 5 seconds for the answer to be posted, which makes the main looper stop
        // being idle; `idle()` then runs it on the destroyed fragment.
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        // The name view still holds its initial guest text, so the late answer changed nothing.
        assertEquals("未登录", name.getText().toString());
    }

    @Test
    public void memberCardShowsGrowth() throws Exception {
        TestServer.login("10002");
        open();
        TestServer.waitFor(() -> text(R.id.tv_vip_name).equals("李四"));
        assertEquals("当前等级:普通会员", text(R.id.tv_vip_level));
        assertCard(R.mipmap.vip_card_level_silver);
        // The growth text and the progress bar both show the member's value of 120.
        assertEquals("120/399", text(R.id.tv_chengzhangzhi));
        assertEquals(120, ((ProgressBar) activity.findViewById(R.id.vip_uppoint)).getProgress());
        assertEquals(View.GONE, shown(R.id.ll_yqm_tuanzhang));
        assertEquals("LX2222", text(R.id.member_yqm));
        activity.findViewById(R.id.tv_copy).performClick();
        assertEquals("LX2222", clip());
    }

    @Test
    public void loggedOutShowsGuestCardAndAsksForLogin() throws Exception {
        TestServer.login("10001");
        open();
        TestServer.waitFor(() -> text(R.id.tv_vip_name).equals("张三"));
        // logging out sets the refresh flag; the tab, shown again, draws the guest card and opens login
        JalvorioApplication.getInstance().LogoutUserInfo();
        JalvorioApplication.refreshFlag = true;
        activity.getSupportFragmentManager().beginTransaction().hide(vip).commitNow();
        // Hiding and then showing the tab, each committed synchronously, makes it redraw under the
        // refresh flag set above.
        activity.getSupportFragmentManager().beginTransaction().show(vip).commitNow();
        assertEquals(ActivityMsgLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("未登录", text(R.id.tv_vip_name));
        assertEquals("0/399", text(R.id.tv_chengzhangzhi));
        assertCard(R.mipmap.vip_card_level_silver);
        assertEquals(View.VISIBLE, shown(R.id.ll_yqm));
        assertEquals(View.GONE, shown(R.id.ll_yqm_tuanzhang));
        activity.findViewById(R.id.tv_copy).performClick();
        assertEquals("对不起，你没有登录!", ShadowToast.getTextOfLatestToast());
        // A copy tap while logged out only shows the toast and leaves the clipboard empty.
        assertNull(clip());
    }

    @Test
    public void pointsMallListsLoadsMoreAndOpensGoods() throws Exception {
        open();
        RecyclerView xrv = activity.findViewById(R.id.xrecycler);
        // The adapter holds one extra item before and one after the 30 goods of the first page, so
        // the goods sit at positions 1 to 30.
        assertEquals(1 + 30 + 1, xrv.getAdapter().getItemCount());
        ViewPager tabs = activity.findViewById(R.id.vp_order_info);
        assertEquals("爆款推荐", tabs.getAdapter().getPageTitle(0));
        // Only the first tab has content; tabs 1 to 3 are MallEmptyFragment placeholders.
        for (int i = 1; i < 4; i++) assertTrue(((FragmentPagerAdapter) tabs.getAdapter()).getItem(i) instanceof MallEmptyFragment);

        // A layout pass binds view holders, so the first goods row can be read.
        layout();
        View first = xrv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("香薰加湿器", ((TextView) first.findViewById(R.id.mall_item_title)).getText().toString());
        assertEquals("59.9", ((TextView) first.findViewById(R.id.mall_price)).getText().toString());
        assertEquals("☆成长值59", ((TextView) first.findViewById(R.id.vip_mall_point)).getText().toString());
        assertEquals("包邮", ((TextView) first.findViewById(R.id.tv_vip_list_type)).getText().toString());

        // logged out a tap asks for login; logged in it opens the goods
        first.performClick();
        assertEquals(ActivityMsgLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        TestServer.login("10002");
        // After login the second goods row opens its detail screen with its item id.
        xrv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMallItemDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", next.getStringExtra("MALLITEMID"));

        // load-more asks for page 2, which adds the last 5 of the 35 points goods after the first 30
        List<String> inserted = XrvHelp.inserted(xrv);
        // Scrolling to the last goods row, laying out and then reporting an idle scroll state
        // makes the list request the next page.
        xrv.scrollToPosition(31);
        layout();
        xrv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // A wait dialog shows while page 2 is loading, and the test waits until it is dismissed.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        TestServer.waitFor(() -> !wait.isShowing());
        assertEquals(1 + 35 + 1, xrv.getAdapter().getItemCount());
        // The recorded insertion "31+5" means 5 rows inserted at position 31, right after goods 1
        // to 30.
        assertEquals("[31+5]", inserted.toString());
        xrv.scrollToPosition(35);
        layout();
        // Position 35 holds the last of the 35 goods.
        assertEquals("旅行收纳包", ((TextView) xrv.findViewHolderForAdapterPosition(35).itemView.findViewById(R.id.mall_item_title)).getText().toString());
    }

    @Test
    public void studyPageLoadsBeginnerGuide() throws Exception {
        open();
        ((TabLayout) activity.findViewById(R.id.tl_order_title)).getTabAt(1).select();
        WebView page = activity.findViewById(R.id.wv_one);
        assertEquals(CommConfig.USER_BEGINNER, shadowOf(page).getLastLoadedUrl());
    }
}
