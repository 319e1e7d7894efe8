/*
 * Checks that the invite-code screen allows registering only with a code whose owner was looked
 * up. Lowercase "lx2222" resolves to user 10002's name. Editing the text after that lookup, or
 * entering an unknown code, makes the login click fail with the same toast.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityYqmBindTest {

    @Test
    public void unknownCodeClearsOwnerAndBlocksRegistering() throws Exception {
        TestServer.start();
        // The phone to register arrives as the "REGISTER_PHONE" extra, just as the login screen
        // sends it.
        Intent in = new Intent().putExtra("REGISTER_PHONE", "13900000008");
        ActivityYqmBind b = Robolectric.buildActivity(ActivityYqmBind.class, in).setup().get();
        EditText code = b.findViewById(R.id.et_yqm);
        TextView owner = b.findViewById(R.id.tv_yqm_user_name);
        code.setText("lx2222");
        TestServer.waitFor(() -> "李四".equals(owner.getText().toString()));
        code.setText("lx222"); // shortened after the lookup
        b.findViewById(R.id.tv_login).performClick();
        assertEquals("“邀请码”效验失败,请检查!", ShadowToast.getTextOfLatestToast());
        code.setText("ZZZZZZ");
        // An unknown code makes the lookup clear the owner name. That is awaited before the second
        // click.
        TestServer.waitFor(() -> owner.getText().length() == 0);
        b.findViewById(R.id.tv_login).performClick();
        assertEquals("“邀请码”效验失败,请检查!", ShadowToast.getTextOfLatestToast());
    }
}
