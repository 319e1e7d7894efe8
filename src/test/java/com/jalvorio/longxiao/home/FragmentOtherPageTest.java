/*
 * Checks the category page fragment inside a plain FragmentActivity, with the sixth nav entry of
 * the home data as its arguments. The list has a button header, so rows are counted with 1 header:
 * the refresh header at 0, the buttons at 1, then any banner rows and goods, then the footer. The
 * tests page the list and filter it by a subcategory button. They also click rows to check that
 * the detail opened is for the goods the row shows.
 */
package com.jalvorio.longxiao.home;

import static com.jalvorio.longxiao.TestServer.waitFor;
import static com.jalvorio.longxiao.home.XrvHelp.inserted;
import static com.jalvorio.longxiao.home.XrvHelp.loadMore;
import static com.jalvorio.longxiao.home.XrvHelp.row;
import static com.jalvorio.longxiao.home.XrvHelp.rows;
import static com.jalvorio.longxiao.home.XrvHelp.text;
import static com.jalvorio.longxiao.home.XrvHelp.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.bean.HomeDataBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

// Needs HomeRoutes' HOME_DATA_GET (navList[5] 家居) and HOME_MENU_XRV_GET (goods of cids or of subcid, 10 a page).
@RunWith(RobolectricTestRunner.class)
public class FragmentOtherPageTest {

    private FragmentActivity a;
    private XRecyclerView list;

    private void open() throws Exception {
        TestServer.start();
        FragmentOtherPage page = new FragmentOtherPage();
        Bundle args = new Bundle();
        // the 家居 entry of the home data, as HomeFragment hands it on
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(CommConfig.URL_BASE + CommConfig.HOME_DATA_GET).build()).execute().body().string();
        // Index 5 picks the entry the page receives, and the bean goes through the Bundle as a
        // Serializable.
        args.putSerializable("menu_data", JSON.parseObject(body, HomeDataBean.class).getData().getNavList().get(5));
        page.setArguments(args);
        a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        list = a.findViewById(R.id.menuother_fragment_xrv);
        // At least 10, since any banner rows are counted along with the first page of goods.
        waitFor(() -> rows(list, 1) >= 10);
    }

    /** Clicks the row at wrapped position p and checks that the detail of the goods it shows opens. */
    private void opensItsOwnDetail(int p) {
        View row = row(a, list, p);
        String title = text(row, R.id.item_home_buttom_title);
        row.performClick();
        assertEquals(TestServer.server.store.find("tb_goods", "title", title).getString("goodsId"),
                shadowOf(a).getNextStartedActivity().getStringExtra("GOODSID"));
    }

    private List<String> titlesOf(String... goodsIds) {
        List<String> out = new ArrayList<>();
        for (String id : goodsIds) out.add(TestServer.server.store.find("tb_goods", "goodsId", id).getString("title"));
        return out;
    }

    @Test
    public void listsCategoryLoadsMoreAndFiltersBySubcategory() throws Exception {
        open();
        int first = rows(list, 1);
        List<String> added = inserted(list);
        loadMore(a, list);
        // The second page brings 6 goods.
        waitFor(() -> rows(list, 1) == first + 6);
        // The 6 are inserted after the refresh header, the button header and the first rows.
        assertEquals("[" + (first + 2) + "+6]", added.toString());
        // first + 7 is the last inserted row, since the 6 new rows fill positions first + 2
        // through first + 7.
        opensItsOwnDetail(first + 7);

        RecyclerView buttons = a.findViewById(R.id.menuother_fragment_btn_rv);
        assertEquals(4, buttons.getAdapter().getItemCount());
        // The button at position 1 filters to its subcategory, after which exactly 4 goods must
        // show, in the order of the ids given.
        buttons.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> titles(a, list, R.id.item_home_buttom_title).size() == 4);
        assertEquals(titlesOf("s4", "s7", "s11", "649912492218"), titles(a, list, R.id.item_home_buttom_title));
    }

    @Test
    public void subcategoryLoadsMoreOfItsOwnGoods() throws Exception {
        open();
        // Changes the live store so that every goods with cid below 3 gets subcid 52. The
        // subcategory that button 1 loads then has goods for two pages of 10.
        for (JSONObject g : TestServer.server.store.rows("tb_goods")) if (g.getIntValue("cid") < 3) g.put("subcid", 52);
        RecyclerView buttons = a.findViewById(R.id.menuother_fragment_btn_rv);
        buttons.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> rows(list, 1) == 10);
        loadMore(a, list);
        waitFor(() -> rows(list, 1) == 20);
    }

    @Test
    public void firstAndLastRowsOpenTheirOwnDetail() throws Exception {
        open();
        // the first goods row follows the refresh header, the button header and any banner rows
        int p = 2;
        while (row(a, list, p).findViewById(R.id.item_home_buttom_title) == null) p++;
        // p ends at the first row that has a goods title, skipping the header and banner rows.
        opensItsOwnDetail(p);
        // rows(list, 1) + 1 is the last goods row: with n items, rows gives n - 3 and the footer
        // sits at n - 1.
        opensItsOwnDetail(rows(list, 1) + 1);
    }
}
