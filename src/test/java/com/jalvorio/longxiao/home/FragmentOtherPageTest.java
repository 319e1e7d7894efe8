package com.jalvorio.longxiao.home;

import static com.jalvorio.longxiao.TestServer.waitFor;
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
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.bean.HomeDataBean;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

// Needs issue 3's HOME_MENU_XRV_GET (goods of cids or of subcid, 10 a page).
@RunWith(RobolectricTestRunner.class)
public class FragmentOtherPageTest {

    private FragmentActivity a;
    private XRecyclerView list;

    private void open() throws Exception {
        TestServer.start();
        FragmentOtherPage page = new FragmentOtherPage();
        Bundle args = new Bundle();
        args.putSerializable("menu_data", JSON.parseObject("{cid:51,subcategories:[{cid:51,subcid:5101,subcname:'家居'},"
                + "{cid:51,subcid:5102,subcname:'数码'},{cid:51,subcid:5103,subcname:'其他'}]}", HomeDataBean.DataBean.NavListBean.class));
        page.setArguments(args);
        a = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        list = a.findViewById(R.id.menuother_fragment_xrv);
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
        loadMore(a, list);
        waitFor(() -> rows(list, 1) == first + 2);
        opensItsOwnDetail(first + 3);

        RecyclerView buttons = a.findViewById(R.id.menuother_fragment_btn_rv);
        assertEquals(3, buttons.getAdapter().getItemCount());
        buttons.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> titles(a, list, R.id.item_home_buttom_title).size() == 3);
        assertEquals(titlesOf("s3", "s9", "s10"), titles(a, list, R.id.item_home_buttom_title));
    }

    @Test
    public void firstAndLastRowsOpenTheirOwnDetail() throws Exception {
        open();
        // the first goods row follows the refresh header, the button header and any banner rows
        int p = 2;
        while (row(a, list, p).findViewById(R.id.item_home_buttom_title) == null) p++;
        opensItsOwnDetail(p);
        opensItsOwnDetail(rows(list, 1) + 1);
    }
}
