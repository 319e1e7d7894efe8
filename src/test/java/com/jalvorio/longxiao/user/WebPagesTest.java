/*
 * Checks that the web help screens load the URLs configured in CommConfig, and that ActivityReadme
 * shows the TITLE extra as its title and loads the LOADURL extra.
 */
package com.jalvorio.longxiao.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.comm.CommConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Returns the last URL handed to `loadUrl` on the given view, as the WebView shadow records
     * it.
     */
    private static String loaded(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void helpPagesLoadTheirUrls() throws Exception {
        TestServer.start();
        // The three help screens share the web view id used here.
        assertEquals(CommConfig.USER_BEGINNER, loaded(Robolectric.setupActivity(ActivityUserBeginner.class), R.id.wv_beginner));
        assertEquals(CommConfig.USER_QUESTION, loaded(Robolectric.setupActivity(ActivityUserQuestion.class), R.id.wv_beginner));
        assertEquals(CommConfig.USER_BUSINESS, loaded(Robolectric.setupActivity(ActivityBusiness.class), R.id.wv_beginner));
    }

    @Test
    public void readmeShowsTitleAndLoadsUrl() {
        // The intent extras alone set the title and the URL.
        Intent in = new Intent().putExtra("TITLE", "隐私政策").putExtra("LOADURL", "https://app.example/agreement/Privacypolicy.html");
        ActivityReadme a = Robolectric.buildActivity(ActivityReadme.class, in).setup().get();
        assertEquals("隐私政策", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://app.example/agreement/Privacypolicy.html", loaded(a, R.id.wv_main));
    }
}
