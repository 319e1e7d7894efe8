/*
 * Checks the home page fragment inside MainActivity, fed with home data fetched from the test
 * server. open trims the store's first nav entry, fetches the home data and adds the page. The
 * tests then click header buttons, head images and goods rows, check the started intents and page
 * the goods list. Wrapped positions put the refresh header at 0, then the 5 head rows, then the
 * goods.
 */
package com.jalvorio.longxiao.home;

import static com.jalvorio.longxiao.TestServer.waitFor;
import static com.jalvorio.longxiao.home.XrvHelp.inserted;
import static com.jalvorio.longxiao.home.XrvHelp.layout;
import static com.jalvorio.longxiao.home.XrvHelp.loadMore;
import static com.jalvorio.longxiao.home.XrvHelp.row;
import static com.jalvorio.longxiao.home.XrvHelp.rows;
import static com.jalvorio.longxiao.home.XrvHelp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.jalvorio.longxiao.ActivityGoodsList;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.bean.HomeDataBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

// Needs HomeRoutes' HOME_DATA_GET (navList[0] with at least 10 subcategories, adLinks) and
// HOME_XRECYCLERVIEW_RV_GET (all goods, 20 a page). The page is handed the home data as
// HomeFragment hands it.
@RunWith(RobolectricTestRunner.class)
public class FragmentHomePageTest {

    private MainActivity a;

    /**
     * Clicks a view and checks that it started the goods list with that subcategory name and cid.
     */
    private void expectList(View v, String name, String cid) {
        v.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityGoodsList.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("SUBNAME"));
        assertEquals(cid, next.getStringExtra("CID"));
    }

    private XRecyclerView list;
    private RecyclerView buttons;
    private HomeDataBean home;

    /** Opens the page on the home data, its first nav entry cut to n subcategories. */
    private void open(int n) throws Exception {
        TestServer.start();
        // The server starts first so that the store exists to trim. Trimming comes before the
        // fetch, since the fetched answer is what carries the trimmed list. The loop removes the
        // entry at index n until n remain; for example, 12 entries with n of 9 lose three.
        JSONArray cut = TestServer.server.store.rows("nav").get(0).getJSONArray("subcategories");
        while (cut.size() > n) cut.remove(n);
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(CommConfig.URL_BASE + CommConfig.HOME_DATA_GET).build()).execute().body().string();
        home = JSON.parseObject(body, HomeDataBean.class);
        FragmentHomePage page = new FragmentHomePage();
        Bundle args = new Bundle();
        args.putSerializable("home_data", home);
        page.setArguments(args);
        a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // commitNow makes the page's view exist at once, so the lookups below find its lists.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        list = page.getView().findViewById(R.id.rv_main);
        buttons = page.getView().findViewById(R.id.rv_head_btn);
    }

    @Test
    public void buttonsHeadImagesBannerAndRecommendedGoods() throws Exception {
        open(10);
        List<HomeDataBean.DataBean.NavListBean.SubcategoriesBean> subs = home.getData().getNavList().get(0).getSubcategories();
        int heads = 5;
        int total = TestServer.server.store.rows("tb_goods").size();
        // rows(list, 0) counts the 5 head rows along with the goods; for example, 5 + 20 = 25 when
        // the store holds 20 or more goods.
        waitFor(() -> rows(list, 0) == heads + Math.min(total, 20));
        // Lays the window out so the button list binds the holders clicked below.
        layout(a);

        for (int i = 0; i < 5; i++) {
            expectList(buttons.findViewHolderForAdapterPosition(i).itemView, subs.get(i).getSubcname(), String.valueOf(subs.get(i).getCid()));
        }
        expectList(row(a, list, 1), "天猫超市", "101");
        expectList(row(a, list, 2), "品牌特价", "102");
        expectList(row(a, list, 4), "优选商品", "103");
        expectList(row(a, list, 5), "9.9包邮", "100");
        ViewGroup banner = row(a, list, 3).findViewById(R.id.xrv_banner);
        // The banner at row 3 has one child per link in the first adLinks entry.
        assertEquals(home.getData().getAdLinks().get(0).getAdLinks().size(), banner.getChildCount());

        // Position 6 is the first goods row, after the refresh header and the 5 head rows.
        View goods = row(a, list, 6);
        String title = text(goods, R.id.item_home_buttom_title);
        goods.performClick();
        assertEquals(TestServer.server.store.find("tb_goods", "title", title).getString("goodsId"),
                shadowOf(a).getNextStartedActivity().getStringExtra("GOODSID"));

        List<String> added = inserted(list);
        loadMore(a, list);
        waitFor(() -> rows(list, 0) == heads + Math.min(total, 40));
        // The next page is inserted at 1 + 5 + 20 = 26, after the refresh header, the heads and
        // the first 20 goods, and it brings 20.
        assertEquals("[" + (1 + heads + 20) + "+20]", added.toString());
    }

    @Test
    public void nineOrFourSubcategoriesKeepEveryGoodsRow() throws Exception {
        open(9);
        waitFor(() -> rows(list, 0) == 5 + 20);
        // open starts the server again and builds a fresh activity; with 9 or with 4 subcategories
        // the goods rows still number 20.
        open(4);
        waitFor(() -> rows(list, 0) == 5 + 20);
        layout(a);
        assertEquals(4, buttons.getAdapter().getItemCount());
        // Position 25 is the last goods row: 1 refresh header, 5 heads and 20 goods.
        assertTrue(text(row(a, list, 25), R.id.item_home_buttom_title).length() > 0);
    }

    @Test
    public void refusedPageClosesTheFooter() throws Exception {
        open(10);
        waitFor(() -> rows(list, 0) == 25);
        // Makes the next request for the goods path fail.
        TestServer.failNext("api/" + CommConfig.HOME_XRECYCLERVIEW_RV_GET, null, null, false);
        loadMore(a, list);
        // After the failure, the footer at position 26 goes back to its pull-up text instead of
        // staying in the loading state.
        waitFor(() -> "上拉加载更多".equals(((TextView) row(a, list, 26)).getText().toString()));
        loadMore(a, list);
        // A later page request still goes through and adds rows.
        waitFor(() -> rows(list, 0) > 25);
    }
}
