/*
 * Robolectric tests for ZoneFragment, the feed of goods posts, run against TestServer. setUp
 * starts the server and logs out, so each test begins with no user unless it calls
 * TestServer.login before acting. Each test opens the fragment in a bare AppCompatActivity and
 * reaches post rows through row(), which skips the XRecyclerView refresh header. It then clicks
 * buttons and checks toasts, the clipboard, started intents, requested permissions and rows in the
 * server store.
 */
package com.jalvorio.longxiao.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.home.ActivityItemDetail;
import com.jalvorio.longxiao.home.XrvHelp;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZoneFragmentTest {

    private AppCompatActivity activity;
    private ZoneFragment zone;
    private XRecyclerView xrv;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        JalvorioApplication.getInstance().LogoutUserInfo();
    }

    /** Opens the zone tab in a plain host and waits for the first page of posts. */
    private void open() throws Exception {
        // setup().visible() takes the activity through create, start and resume and attaches its
        // window, which the manual layout in row() needs.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        zone = new ZoneFragment();
        // commitNow creates the fragment view at once, so findViewById on the next line finds the
        // list.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, zone).commitNow();
        xrv = activity.findViewById(R.id.zone_xrv);
        // Polls until the fragment has given the list an adapter; the item-count assertions that
        // follow depend on it.
        TestServer.waitFor(() -> xrv.getAdapter() != null);
    }

    /** The row of post index (0-based) laid out on screen; the refresh header sits before it. */
    private View row(int index) {
        // Adapter position is index + 1 because the wrapping XRecyclerView puts its refresh header
        // at 0; for example, row(0) is position 1.
        xrv.scrollToPosition(index + 1);
        View d = activity.getWindow().getDecorView();
        // A forced measure and layout of the whole window at 480x1600 binds the scrolled-to
        // position. Without it, findViewHolderForAdapterPosition can return null before any frame
        // is drawn.
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 1600);
        return xrv.findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Gives null when nothing was ever copied, which the assertNull checks in the other tests
        // rely on.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    @Test
    public void feedLoadsMoreAndRefreshes() throws Exception {
        open();
        // Counts the refresh header, the ten posts of the first page and the load-more footer.
        assertEquals(1 + 10 + 1, xrv.getAdapter().getItemCount());
        View first = row(0);
        assertEquals("冰丝凉席凉快一整夏，券后到手价超划算！ #1", text(first, R.id.text_body));
        assertEquals("限时抢购：39.9", text(first, R.id.zone_price));
        assertEquals("你能赚￥6.0", text(first, R.id.get_money));

        // Row 10 is position 11, the footer, so when scrolling comes to rest it is the last
        // visible item of 12 and a load of more posts starts.
        row(10);
        List<String> inserted = XrvHelp.inserted(xrv);
        xrv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestServer.waitFor(() -> xrv.getAdapter().getItemCount() == 1 + 15 + 1);
        // 11+5 is five new posts placed after the first ten, at inner index 10 shifted by the
        // header offset of 1.
        assertEquals("[11+5]", inserted.toString());
        assertEquals("木质拼图锻炼动手能力，孩子玩得停不下来。 #15", text(row(14), R.id.text_body));

        // a refresh asks for a random page 2..11; pages wrap around, so it is the first or the last one
        xrv.refresh();
        // A refresh replaces the list with one page, so the count falls below the 17 items it had
        // after loading more.
        TestServer.waitFor(() -> xrv.getAdapter().getItemCount() < 1 + 15 + 1);
        String top = text(row(0), R.id.text_body);
        assertTrue(top, top.endsWith(" #1") || top.endsWith(" #11"));
    }

    @Test
    public void copyPutsTaobaoPasswordOnClipboard() throws Exception {
        // User 10001 must be logged in before opening; the channel checked below is built from
        // this id.
        TestServer.login("10001");
        open();
        row(1).findViewById(R.id.tv_copy_btn).performClick();
        TestServer.waitFor(() -> clip() != null);
        assertTrue(clip(), clip().matches("￥\\w{11}￥ 便携榨汁杯 无线充电小型果汁机"));
        assertEquals("淘口令复制成功!", ShadowToast.getTextOfLatestToast());
        // row(1) is the second post, so the copy is recorded for goods z2.
        JSONObject tkl = TestServer.server.store.rows("tkl").get(0);
        assertEquals("z2", tkl.getString("goodsId"));
        assertEquals("rel10001", tkl.getString("channelId"));
    }

    @Test
    public void actionsAskForLoginAndTaobaoId() throws Exception {
        open();
        row(0).findViewById(R.id.tv_copy_btn).performClick();
        assertEquals("对不起，你没有登录!", ShadowToast.getTextOfLatestToast());
        // The login screen is expected to start only after this hide and show of the fragment, not
        // on the refused click itself.
        activity.getSupportFragmentManager().beginTransaction().hide(zone).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(zone).commitNow();
        assertEquals(ActivityMsgLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // User 10003 is logged in but is refused for lack of Taobao authorisation, so nothing
        // reaches the clipboard or the tkl store.
        TestServer.login("10003");
        row(0).findViewById(R.id.tv_copy_btn).performClick();
        assertEquals("对不起，你没有淘宝授权!", ShadowToast.getTextOfLatestToast());
        assertNull(clip());
        assertTrue(TestServer.server.store.rows("tkl").isEmpty());
    }

    @Test
    public void goodsTapOpensItemDetail() throws Exception {
        TestServer.login("10001");
        open();
        // row(2) is the third post, whose goods id is z3.
        row(2).findViewById(R.id.tv_to_detail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityItemDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("z3", next.getStringExtra("GOODSID"));
    }

    @Test
    public void wechatShareIsNotSupportedHere() throws Exception {
        TestServer.login("10001");
        open();
        row(0).findViewById(R.id.tv_share_btn).performClick();
        // The latest dialog is the share dialog that the share button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin).performClick();
        assertEquals("手机上微信版本不支持分享到微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void momentsAsksPermissionCopiesTextAndShowsDialog() throws Exception {
        // eleven pictures: more than the six slots, which show the first six
        JSONArray imgs = TestServer.server.store.rows("zone_posts").get(1).getJSONArray("imgs");
        while (imgs.size() < 11) imgs.add(imgs.get(0));
        TestServer.login("10001");
        open();
        // With eleven pictures, even the sixth image slot is shown.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.user_upload6).getVisibility());
        row(1).findViewById(R.id.tv_share_btn).performClick();
        View moments = ShadowDialog.getLatestDialog().findViewById(R.id.wchat_circle);

        // no storage permission yet: it is asked for and nothing is saved
        moments.performClick();
        // The permission is requested on the host activity, and the click stops there.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(clip());

        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted, a second tap does the work; the grantor stub only reports
        // denial after asking, so the first tap never proceeds.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        moments.performClick();
        assertEquals("榨汁杯随身带，出门也能喝鲜榨果汁。 #2", clip());
        // the post's pictures, fetched over HTTPS, are saved to the phone's Pictures folder, each in a file of its own
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Downloads finish asynchronously, so this polls. The count is 11 because each picture,
        // the copied duplicates included, gets its own file.
        TestServer.waitFor(() -> pictures.list() != null && pictures.list().length == 11);
        assertTrue(pictures.list()[0].startsWith("JPEG_down"));

        // tv_ok is on the newest dialog, shown after saving; the Robolectric device has no WeChat,
        // hence the toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
    }
}
