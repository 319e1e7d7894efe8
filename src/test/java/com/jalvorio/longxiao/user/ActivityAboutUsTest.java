/*
 * Robolectric check of the about screen. It reads the version label, then clicks the
 * user-agreement row and inspects the intent the activity queued, since Robolectric records
 * started activities instead of launching them.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalvorio.longxiao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutUsTest {

    @Test
    public void showsVersionAndOpensAgreement() {
        ActivityAboutUs a = Robolectric.setupActivity(ActivityAboutUs.class);
        assertEquals("1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
        a.findViewById(R.id.rl_yhxy).performClick();
        // The queued intent carries both the target class and the "LOADURL" extra that the readme
        // screen will open.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityReadme.class.getName(), next.getComponent().getClassName());
        assertEquals("https://app.example/agreement/info.html", next.getStringExtra("LOADURL"));
    }
}
