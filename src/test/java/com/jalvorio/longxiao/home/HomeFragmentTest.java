/*
 * Checks the search box on MainActivity's home tab. An empty keyword only shows a toast and starts
 * nothing, while a keyword starts the search result screen with it in the KEYWORDS extra. The
 * server is started first, since the main screen is built against it.
 */
package com.jalvorio.longxiao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Test
    public void searchBoxOpensSearchResultOnlyWithAKeyword() throws Exception {
        TestServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_home_search).performClick();
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
        // A null here shows the empty keyword was refused before any screen was started.
        assertNull(shadowOf(main).getNextStartedActivity());
        ((EditText) main.findViewById(R.id.ed_home_search)).setText("连衣裙");
        main.findViewById(R.id.bt_home_search).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearchResult.class.getName(), next.getComponent().getClassName());
        assertEquals("连衣裙", next.getStringExtra("KEYWORDS"));
    }
}
