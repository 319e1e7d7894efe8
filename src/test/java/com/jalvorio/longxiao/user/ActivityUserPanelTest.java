/*
 * Exercises changing the logged-in user's invite code from the user panel. A helper opens the edit
 * dialog, types a code and confirms. The tests then wait for the server's toast and check the
 * label, the app's cached code and the stored user row. A code already owned by another user must
 * be refused, leaving the stored code unchanged.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserPanelTest {

    private ActivityUserPanel panel;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("10001");
        panel = Robolectric.setupActivity(ActivityUserPanel.class);
    }

    /**
     * Clicking the row opens a dialog, and ShadowDialog returns the most recent one, so the lookup
     * must follow the click directly.
     */
    private void changeCode(String code) {
        panel.findViewById(R.id.ll_yqm_mobify).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.choosepage_edittext)).setText(code);
        d.findViewById(R.id.choosepage_sure).performClick();
    }

    @Test
    public void changesOwnInviteCode() throws Exception {
        changeCode("LONG01");
        // The toast comes only after the server replies. The test polls for it before checking the
        // three places that must now read "LONG01".
        TestServer.waitFor(() -> "修改邀请码成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("LONG01", ((TextView) panel.findViewById(R.id.tv_useryqm)).getText().toString());
        assertEquals("LONG01", JalvorioApplication.getUserYqm());
        assertEquals("LONG01", TestServer.server.store.user("10001").getString("invitecode"));
    }

    @Test
    public void anotherUsersCodeIsRefused() throws Exception {
        changeCode("LX2222");
        TestServer.waitFor(() -> "邀请码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // "LX2222" belongs to user 10002, so user 10001 keeps "LX8888".
        assertEquals("LX8888", TestServer.server.store.user("10001").getString("invitecode"));
    }
}
