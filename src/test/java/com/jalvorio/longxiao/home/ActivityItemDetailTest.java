/*
 * Tests ActivityItemDetail against the stub server's seed goods: the detail texts, the buy button
 * copying a generated password, and the collect button. open starts the screen with a GOODSID
 * extra and waits until the title is filled, so each test acts on a loaded page. While logged out,
 * both buttons send the user to login. A logged-in user without Taobao authorization gets a
 * refusal, and no password row is stored.
 */
package com.jalvorio.longxiao.home;

import static com.jalvorio.longxiao.TestServer.waitFor;
import static com.jalvorio.longxiao.home.XrvHelp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.user.ActivityMsgLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityItemDetailTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private ActivityItemDetail open(String goodsId) throws Exception {
        ActivityItemDetail a = Robolectric.buildActivity(ActivityItemDetail.class,
                new Intent().putExtra("GOODSID", goodsId)).setup().get();
        // A non-empty title marks the detail answer as arrived and bound.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_title).length() > 0);
        return a;
    }

    @Test
    public void showsGoodsCopiesPasswordAndCollects() throws Exception {
        TestServer.login("10001");
        ActivityItemDetail a = open("s5");
        assertEquals("啸品 厨房收纳置物架", text(a.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("券后价 ¥25.8", text(a.getWindow().getDecorView(), R.id.tv_price));
        assertEquals("月售980", text(a.getWindow().getDecorView(), R.id.tv_sales));

        a.findViewById(R.id.tv_buy).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy follows a server answer, so the test waits for the clip rather than reading it
        // at once.
        waitFor(() -> clip.hasPrimaryClip());
        String pwd = clip.getPrimaryClip().getItemAt(0).getText().toString();
        JSONObject tkl = TestServer.server.store.find("tkl", "goodsId", "s5");
        // The stored row's channelId carries the logged-in user's id 10001.
        assertEquals("rel10001", tkl.getString("channelId"));
        assertEquals("￥" + tkl.getString("token") + "￥ 啸品 厨房收纳置物架", pwd);

        a.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        // 4 after the first collect and still 4 after the second: a repeat collect is refused and
        // adds no row.
        assertEquals(4, TestServer.server.store.where("tb_collects", "userId", "10001").size());
        a.findViewById(R.id.tv_collect).performClick();
        waitFor(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, TestServer.server.store.where("tb_collects", "userId", "10001").size());
    }

    @Test
    public void loggedOutGoesToLoginAndNoTaobaoIdIsRefused() throws Exception {
        ActivityItemDetail a = open("s1");
        a.findViewById(R.id.tv_buy).performClick();
        assertEquals(ActivityMsgLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_collect).performClick();
        assertEquals(ActivityMsgLogin.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestServer.login("10003");
        a.findViewById(R.id.tv_buy).performClick();
        assertEquals("对不起，你没有淘宝授权!", ShadowToast.getTextOfLatestToast());
        // No tkl rows at all: the refusal happens before any password is generated on the server.
        assertEquals(0, TestServer.server.store.rows("tkl").size());
    }
}
