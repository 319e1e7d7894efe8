/*
 * Checks MainActivity's bottom-bar tabs against the stub server. It covers startup on Home with
 * the home category tabs and recommended goods, the login gate that opening some tabs runs while
 * logged out, the switchToThree and switchToOne calls, and what the tabs show after a login
 * finished from that gate. Tab fragments are found by their container fl_main. The tests expect
 * each to be added once and then shown or hidden, so only one is visible and the count grows as
 * new tabs are opened. setUp resets the server's store before the activity is built, so every test
 * starts from the seed data.
 */
package com.jalvorio.longxiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvorio.longxiao.home.HomeFragment;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.jalvorio.longxiao.user.UserFragment;
import com.jalvorio.longxiao.vip.VipFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so the last test can deliver a new Intent to the running activity, as a singleTask
     * launch would.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = controller.get();
    }

    /**
     * Only fragments in fl_main count as tabs; fragments elsewhere in the manager are skipped.
     */
    private List<Fragment> tabs() {
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_main) tabs.add(f);
        }
        return tabs;
    }

    /**
     * Returns null when every tab is hidden, and fails when two are visible at once.
     */
    private Fragment shown() {
        Fragment shown = null;
        for (Fragment f : tabs()) {
            if (!f.isHidden()) {
                assertNull("only one tab is shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void startsOnHomeWithTheHomeDataTabsAndGoods() throws Exception {
        TabLayout tl = main.findViewById(R.id.tl_home);
        TestServer.waitFor(() -> tl.getTabCount() == 6);
        String[] names = {"首页", "女装", "美食", "数码", "美妆", "家居"};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], tl.getTabAt(i).getText().toString());
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        assertTrue(shown() instanceof HomeFragment);
        // Exactly one: the other tabs are not created until first opened.
        assertEquals(1, tabs().size());
        // the recommended goods, best rank first, below the five head rows
        RecyclerView rv = main.findViewById(R.id.rv_main);
        TestServer.waitFor(() -> rv.getAdapter() != null);
        // Scrolling brings the first goods row into view so the list binds it and its title view
        // exists.
        rv.scrollToPosition(6);
        TestServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the list lay out
            return main.findViewById(R.id.item_home_buttom_title) != null;
        });
        // The seed row with rank 1 must be the first goods title shown, so the list keeps the
        // server's rank order.
        String first = TestServer.server.store.find("tb_goods", "rank", 1).getString("title");
        assertEquals(first, ((TextView) main.findViewById(R.id.item_home_buttom_title)).getText().toString());
    }

    @Test
    public void barShowsOneTabAndOpeningItRunsItsLoginGate() {
        main.findViewById(R.id.rb_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof UserFragment);
        assertEquals(ActivityMsgLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rb_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);
        // Two fragments now: the user tab was added and kept, not replaced, when Home came back.
        assertEquals(2, tabs().size());
        // opening it again runs the gate again
        main.findViewById(R.id.rb_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityMsgLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchToThreeShowsVipAndSwitchToOneHome() {
        TestServer.login("10001");
        main.switchToThree();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof VipFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_vip)).isChecked());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.switchToOne();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);
        assertFalse(((RadioButton) main.findViewById(R.id.rb_vip)).isChecked());
    }

    @Test
    public void loginFromTheTabsOwnPromptRedrawsTheProfileTab() throws Exception {
        TabLayout home = main.findViewById(R.id.tl_home);
        TestServer.waitFor(() -> home.getTabCount() == 6);
        // Mall also runs the login gate, yet its tabs still load, as the wait below shows.
        main.findViewById(R.id.rb_mall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityMsgLogin.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TabLayout mall = main.findViewById(R.id.mall_tab_layout);
        TestServer.waitFor(() -> mall.getTabCount() == 4);
        main.findViewById(R.id.rb_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login screen is built from the Intent MainActivity started, so it gets the same
        // extras the app would pass.
        ActivityMsgLogin login = Robolectric.buildActivity(ActivityMsgLogin.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestServer.smsLogin(login, "13800000001");
        TestServer.waitFor(login::isFinishing);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back); // singleTask: the running MainActivity gets the login's Intent
        shadowOf(Looper.getMainLooper()).idle();
        // After the login returns, Home is the shown tab, not the profile tab that opened the
        // gate.
        assertTrue(shown() instanceof HomeFragment);
        main.findViewById(R.id.rb_mall).performClick();
        TestServer.settle(); // any reload of the tabs gets its answer
        // The counts are unchanged after settling: a reload after login must not add a second set
        // of tabs.
        assertEquals(6, home.getTabCount());
        assertEquals(4, mall.getTabCount());
        main.findViewById(R.id.rb_user).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The profile tab now shows the seed user that has phone 13800000001.
        assertEquals("张三", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("LX8888", ((TextView) main.findViewById(R.id.tv_id)).getText().toString());
    }
}
