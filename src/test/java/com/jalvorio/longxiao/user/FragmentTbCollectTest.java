/*
 * Tests the collection list of ActivityUserCollect for user 10001. setUp waits for three rows and
 * turns on edit mode, and each test then ticks, deletes or loads more rows and checks the delete
 * controls, the toast and the tb_collects table in the store. XrvHelp reads and pages the
 * XRecyclerView rows.
 */
package com.jalvorio.longxiao.user;

import static com.jalvorio.longxiao.TestServer.waitFor;
import static com.jalvorio.longxiao.home.XrvHelp.loadMore;
import static com.jalvorio.longxiao.home.XrvHelp.row;
import static com.jalvorio.longxiao.home.XrvHelp.rows;
import static com.jalvorio.longxiao.home.XrvHelp.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.TestServer;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentTbCollectTest {

    private ActivityUserCollect a;
    private XRecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        TestServer.login("10001");
        a = Robolectric.buildActivity(ActivityUserCollect.class).setup().visible().get();
        list = a.findViewById(R.id.xrv_main);
        // rows counts the loaded collection rows; 10001 has three at the start.
        waitFor(() -> rows(list, 0) == 3);
        // Edit mode is entered here so every test starts with the delete controls showing.
        a.findViewById(R.id.tv_edit).performClick();
    }

    @Test
    public void listsSelectsAndDeletes() throws Exception {
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_del_control).getVisibility());
        assertEquals("啸品 无线蓝牙耳机 降噪款", text(row(a, list, 1), R.id.title));
        // Ticks the second row; the store check below expects the collection with id 3 gone.
        row(a, list, 1).findViewById(R.id.rb_item_check).performClick();
        a.findViewById(R.id.tv_del).performClick();
        // Delete asks for confirmation in a SweetAlert dialog, and only its confirm button sends
        // the request.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitFor(() -> rows(list, 0) == 2);
        assertEquals("删除收藏成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, TestServer.server.store.find("tb_collects", "id", "3"));
        assertEquals(2, TestServer.server.store.where("tb_collects", "userId", "10001").size());
    }

    @Test
    public void loadingMoreKeepsTheSelection() throws Exception {
        row(a, list, 1).findViewById(R.id.rb_item_check).performClick();
        // Loading another page binds the rows again; the check below needs the earlier tick to
        // survive that.
        loadMore(a, list);
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(true, ((CheckBox) row(a, list, 1).findViewById(R.id.rb_item_check)).isChecked());
    }

    @Test
    public void editDoesNothingWithoutAList() throws Exception {
        // With the list request failing there is no list, so the edit click must leave the delete
        // controls hidden.
        TestServer.failNext("api/" + CommConfig.TB_COLLECT_LIST, "id", "10001", false);
        ActivityUserCollect b = Robolectric.buildActivity(ActivityUserCollect.class).setup().visible().get();
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        b.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.GONE, b.findViewById(R.id.ll_del_control).getVisibility());
    }

    @Test
    public void deletingNothingIsRefused() {
        // With nothing ticked, delete is refused on the screen and the table keeps all 4 rows.
        a.findViewById(R.id.tv_del).performClick();
        assertEquals("请你至少选中一项后执行此操作!", ShadowToast.getTextOfLatestToast());
        assertEquals(4, TestServer.server.store.rows("tb_collects").size());
    }
}
