/*
 * Tests the feedback screen as user 10002. A non-empty message is posted and lands in the server's
 * "messages" rows. An empty one is refused with a toast.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserMessageTest {

    private ActivityUserMessage a;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("10002");
        // The activity is created only after login, so every test starts with a session.
        a = Robolectric.setupActivity(ActivityUserMessage.class);
    }

    @Test
    public void sendsMessageToServer() throws Exception {
        ((EditText) a.findViewById(R.id.et_message)).setText("希望多上架一些零食");
        a.findViewById(R.id.tv_send).performClick();
        // The screen finishing signals that the post completed. Only then is the stored row read
        // back by user id.
        TestServer.waitFor(a::isFinishing);
        JSONObject m = TestServer.server.store.find("messages", "userId", "10002");
        assertEquals("希望多上架一些零食", m.getString("content"));
    }

    @Test
    public void emptyMessageIsNotSent() {
        a.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入留言内容!", ShadowToast.getTextOfLatestToast());
        // The "messages" rows staying empty shows that nothing reached the server.
        assertEquals(0, TestServer.server.store.rows("messages").size());
    }
}
