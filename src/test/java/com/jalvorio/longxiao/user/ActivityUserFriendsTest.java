/*
 * Logs in as user 10002, opens the friends screen, and checks that it shows that user's invite
 * code. It also checks that the copy button puts the same code on the system clipboard.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUserFriendsTest {

    @Test
    public void showsAndCopiesInviteCode() throws Exception {
        TestServer.start();
        // Logging in comes before setup so that the screen has a user when it is built.
        TestServer.login("10002");
        ActivityUserFriends a = Robolectric.setupActivity(ActivityUserFriends.class);
        assertEquals("LX2222", ((TextView) a.findViewById(R.id.tv_yqm)).getText().toString());
        a.findViewById(R.id.tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip holds the copied text.
        assertEquals("LX2222", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
