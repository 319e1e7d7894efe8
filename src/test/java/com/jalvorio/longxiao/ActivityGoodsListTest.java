/*
 * Drives the category goods list against the stub server. It opens ActivityGoodsList for category
 * 5, checks the title, waits for the first page, loads one more page and clicks the last row. The
 * click must start ActivityItemDetail with the goodsId that the seed store holds for that row's
 * title, which ties the list's rows to the detail screen's input.
 */
package com.jalvorio.longxiao;

import static com.jalvorio.longxiao.TestServer.waitFor;
import static com.jalvorio.longxiao.home.XrvHelp.loadMore;
import static com.jalvorio.longxiao.home.XrvHelp.row;
import static com.jalvorio.longxiao.home.XrvHelp.rows;
import static com.jalvorio.longxiao.home.XrvHelp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.jalvorio.longxiao.home.ActivityItemDetail;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Needs HomeRoutes' HOME_MENU_XRV_GET (goods of cids, 10 a page).
@RunWith(RobolectricTestRunner.class)
public class ActivityGoodsListTest {

    @Test
    public void listsCategoryGoodsLoadsMoreAndOpensDetail() throws Exception {
        TestServer.start();
        Intent i = new Intent().putExtra("SUBNAME", "家居").putExtra("CID", "5");
        ActivityGoodsList a = Robolectric.buildActivity(ActivityGoodsList.class, i).setup().visible().get();
        assertEquals("家居", text(a.getWindow().getDecorView(), R.id.tv_title));
        XRecyclerView list = a.findViewById(R.id.xrv_goods);
        waitFor(() -> rows(list, 0) >= 10);
        // The count is measured rather than assumed, so the expected total after loading more is
        // first + 6 whatever extra rows sit before the goods.
        int first = rows(list, 0); // 10 goods, and a banner row if the server adds one
        loadMore(a, list);
        waitFor(() -> rows(list, 0) == first + 6); // 16 goods in 家居

        View last = row(a, list, first + 6);
        String title = text(last, R.id.item_home_buttom_title);
        last.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityItemDetail.class.getName(), next.getComponent().getClassName());
        // The lookup is by title, so it requires that title to be unique in tb_goods.
        assertEquals(TestServer.server.store.find("tb_goods", "title", title).getString("goodsId"), next.getStringExtra("GOODSID"));
    }
}
