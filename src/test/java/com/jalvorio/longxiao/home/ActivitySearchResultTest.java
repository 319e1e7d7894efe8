/*
 * Drives the goods search result screen in Robolectric against TestServer. The server must be
 * started before a screen is built, because the screen asks for results as it is created. setUp
 * opens the screen on a keyword and waits for its first page of 10 rows. The tests then type,
 * click sort and filter buttons and page, reading rows back through XrvHelp. Expected goods are
 * looked up by goodsId in the server's store and compared by title, so the checks follow the
 * store's data.
 */
package com.jalvorio.longxiao.home;

import static com.jalvorio.longxiao.TestServer.waitFor;
import static com.jalvorio.longxiao.home.XrvHelp.inserted;
import static com.jalvorio.longxiao.home.XrvHelp.loadMore;
import static com.jalvorio.longxiao.home.XrvHelp.row;
import static com.jalvorio.longxiao.home.XrvHelp.rows;
import static com.jalvorio.longxiao.home.XrvHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchResultTest {

    private ActivitySearchResult a;
    /**
     * Reassigned by open, so the waits that call rows(list, 0) read the newest screen's list
     * rather than the one setUp built.
     */
    private XRecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Intent i = new Intent().putExtra("KEYWORDS", "啸品");
        a = Robolectric.buildActivity(ActivitySearchResult.class, i).setup().visible().get();
        list = a.findViewById(R.id.activity_goods_xrv);
        // rows with 0 header views counts everything but the refresh header and the footer, so 10
        // is one full first page.
        waitFor(() -> rows(list, 0) == 10);
    }

    /**
     * Clicks a sort control, then waits until the first goods row shows the title the store holds
     * for goodsId; that row is at wrapped position 1, after the refresh header.
     */
    private void expectFirst(int viewId, String goodsId) throws Exception {
        a.findViewById(viewId).performClick();
        String title = TestServer.server.store.find("tb_goods", "goodsId", goodsId).getString("title");
        waitFor(() -> title.equals(text(row(a, list, 1), R.id.title)));
    }

    @Test
    public void suggestsSearchesAndOpensGoods() throws Exception {
        ((EditText) a.findViewById(R.id.ed_keyword)).setText("啸品 不锈钢");
        ListView drop = a.findViewById(R.id.lv_secarch);
        // Typing alone fills the suggestion list, and the wait needs exactly one suggestion.
        waitFor(() -> drop.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_search).getVisibility());
        // Picking the suggestion runs it as the search, which narrows the list to one goods row.
        drop.performItemClick(null, 0, 0);
        waitFor(() -> rows(list, 0) == 1);
        assertEquals("啸品 不锈钢保温杯 500ml", text(row(a, list, 1), R.id.title));
        row(a, list, 1).performClick();
        assertEquals("s2", shadowOf(a).getNextStartedActivity().getStringExtra("GOODSID"));

        ((EditText) a.findViewById(R.id.ed_keyword)).setText("");
        // With the field emptied, the search button only shows the toast checked next.
        a.findViewById(R.id.bt_search).performClick();
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortCodesOddHighToLowEvenLowToHigh() throws Exception {
        // A repeat click on the same control flips its direction, so two presses walk one odd and
        // one even sort code; sort_default then drops the sort.
        expectFirst(R.id.sort_sales, "s9");   // 1: sales, most first
        expectFirst(R.id.sort_sales, "s5");   // 2: sales, fewest first
        expectFirst(R.id.sore_money, "s7");   // 3: commission, highest first
        expectFirst(R.id.sore_money, "s12");  // 4: commission, lowest first
        expectFirst(R.id.sore_price, "s4");   // 5: price, highest first
        expectFirst(R.id.sore_price, "s9");   // 6: price, lowest first
        expectFirst(R.id.sort_default, "s1"); // no sort: by rank
    }

    @Test
    public void tmallAndCouponFiltersAndPaging() throws Exception {
        // Each filter turns on with one click and off with the next: Tmall alone gives 7 rows,
        // both give 6, coupon alone gives 9 and none gives the full page of 10.
        a.findViewById(R.id.cb_only_tmall).performClick();
        waitFor(() -> rows(list, 0) == 7);
        a.findViewById(R.id.bt_only_coupon).performClick();
        waitFor(() -> rows(list, 0) == 6);
        a.findViewById(R.id.cb_only_tmall).performClick();
        waitFor(() -> rows(list, 0) == 9);
        a.findViewById(R.id.bt_only_coupon).performClick();
        waitFor(() -> rows(list, 0) == 10);

        // Registered before paging so that the recorder sees the insertion the next page makes.
        List<String> added = inserted(list);
        loadMore(a, list);
        waitFor(() -> rows(list, 0) == 12);
        // 11+2 means the new rows start after the refresh header and the 10 rows shown; the page
        // brings only 2, ending at 12.
        assertEquals("[11+2]", added.toString());
        loadMore(a, list);
        // The second request brings nothing, so the wait ends once its progress dialog closes, and
        // the count must still be 12.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(12, rows(list, 0));
        assertTrue(text(row(a, list, 12), R.id.title).startsWith("啸品"));
        // a new order starts again at page 1
        a.findViewById(R.id.sort_sales).performClick();
        waitFor(() -> rows(list, 0) == 10);
    }

    /**
     * Builds a further screen. The screen from setUp stays alive, but list now names the new one.
     */
    private ActivitySearchResult open(Intent i) throws Exception {
        ActivitySearchResult b = Robolectric.buildActivity(ActivitySearchResult.class, i).setup().visible().get();
        list = b.findViewById(R.id.activity_goods_xrv);
        return b;
    }

    @Test
    public void searchesWhenOpenedWithoutKeywords() throws Exception {
        ActivitySearchResult b = open(new Intent());
        b.findViewById(R.id.sort_default).performClick();
        // Without a KEYWORDS extra the field is empty, so even a sort click is refused with the
        // keyword toast.
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
        ((EditText) b.findViewById(R.id.ed_keyword)).setText("啸品");
        b.findViewById(R.id.bt_search).performClick();
        waitFor(() -> rows(list, 0) == 10);
        assertEquals("啸品 不锈钢保温杯 500ml", text(row(b, list, 2), R.id.title));
    }

    @Test
    public void searchOfALongKeywordShownCutKeepsTheWholeKeyword() throws Exception {
        ActivitySearchResult b = open(new Intent().putExtra("KEYWORDS", "啸品 不锈钢保温杯"));
        waitFor(() -> rows(list, 0) == 1);
        // The field shows the keyword cut short with a trailing .., while the search itself used
        // all of it.
        assertEquals("啸品 不锈钢保..", ((EditText) b.findViewById(R.id.ed_keyword)).getText().toString());
        b.findViewById(R.id.bt_search).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A new search from the button still finds one row, so it runs on the whole keyword and
        // not on the cut text in the field.
        assertEquals(1, rows(list, 0));
    }
}
