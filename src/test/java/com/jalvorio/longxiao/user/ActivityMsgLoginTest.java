/*
 * Drives the SMS-code login screen against TestServer, whose store the tests read directly after
 * each flow. A known phone logs straight in and returns to the main screen. An unknown phone is
 * sent to the invite-code screen for a result, which registers the user and reports back. Bad
 * input must end with a toast. Login state is checked both through JalvorioApplication's static
 * getters and through the token row the server stored.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ActivityMsgLoginTest {

    private Store store;

    @Before
    public void setUp() throws Exception {
        // The server is started before each test, and its store is kept so the assertions can look
        // up the users and tokens it wrote.
        store = TestServer.start().store;
    }

    /**
     * Opens the login screen and lets TestServer.smsLogin enter the phone and code. The outcome
     * arrives later, so callers wait on it.
     */
    private ActivityMsgLogin logIn(String phone) throws Exception {
        ActivityMsgLogin a = Robolectric.setupActivity(ActivityMsgLogin.class);
        TestServer.smsLogin(a, phone);
        return a;
    }

    @Test
    public void smsCodeLogsInAndReturnsToMain() throws Exception {
        ActivityMsgLogin a = logIn("13800000001");
        // The screen finishing marks the end of the login round trip, so the started activity is
        // read only after that.
        TestServer.waitFor(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10001", JalvorioApplication.getUserId_2());
        assertEquals("LX8888", JalvorioApplication.getUserYqm());
        assertEquals("张三", JalvorioApplication.getUserNick());
        // The stored token must map back to user 10001, which proves the app kept the token the
        // server issued.
        assertEquals("10001", store.find("tokens", "token", JalvorioApplication.getUserToken()).getString("userId"));
    }

    @Test
    public void newPhoneRegistersUnderInviteCode() throws Exception {
        ActivityMsgLogin a = logIn("13900000009");
        // A new phone opens the invite screen for a result. Its intent is reused to build
        // ActivityYqmBind so that screen gets the same extras.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult reg = shadowOf(a).getNextStartedActivityForResult();
        ActivityYqmBind b = Robolectric.buildActivity(ActivityYqmBind.class, reg.intent).setup().get();
        ((EditText) b.findViewById(R.id.et_yqm)).setText("LX8888");
        TextView owner = b.findViewById(R.id.tv_yqm_user_name);
        // Typing the code triggers a lookup of its owner. The test waits until user 10001's name
        // shows before it clicks.
        TestServer.waitFor(() -> "张三".equals(owner.getText().toString()));
        b.findViewById(R.id.tv_login).performClick();
        TestServer.waitFor(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        String id = store.find("users", "phone", "13900000009").getString("id");
        // The new user is registered with the code's owner, 10001, as its parent.
        assertEquals("10001", store.find("users", "id", id).getString("parentId"));
        assertEquals(id, JalvorioApplication.getUserId_2());
        assertEquals(store.user(id).getString("invitecode"), JalvorioApplication.getUserYqm());
        assertEquals(id, store.find("tokens", "token", JalvorioApplication.getUserToken()).getString("userId"));
        // Feeding RESULT_OK back to the login screen must make that screen finish too.
        shadowOf(a).receiveResult(reg.intent, Activity.RESULT_OK, new Intent());
        assertEquals(true, a.isFinishing());
    }

    @Test
    public void badPhoneAndWrongCodeGetTheirToasts() throws Exception {
        ActivityMsgLogin a = Robolectric.setupActivity(ActivityMsgLogin.class);
        ((EditText) a.findViewById(R.id.et_phone)).setText("12345");
        a.findViewById(R.id.tv_getcode).performClick();
        // "12345" fails the phone check locally, so the toast is there at once without waiting.
        assertEquals("请正确输入手机号码！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) a.findViewById(R.id.et_code)).setText("123456");
        a.findViewById(R.id.tv_login).performClick();
        // A wrong code is rejected by the server, so the toast is polled for. Afterward, no user
        // id may be stored.
        TestServer.waitFor(() -> "验证失败,请检查短信验证码!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, JalvorioApplication.getUserId_2());
    }
}
