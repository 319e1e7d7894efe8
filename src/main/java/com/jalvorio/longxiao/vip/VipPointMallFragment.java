/*
 * Lists point mall items in a two-column staggered grid, loading 30 items per page. onViewCreated
 * sets up the list and asks for page 1; each load-more raises the page number and asks again.
 * initdata(1) builds the adapter from the first reply, and initdata(2) appends later replies to
 * the same list, so a first load must have succeeded before appending works. Tapping an item opens
 * its detail screen for a logged-in user or the login screen otherwise.
 */
package com.jalvorio.longxiao.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MallListItemBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.custom.StaggeredDividerItemDecoration;
import com.jalvorio.longxiao.mall.ActivityMallItemDetail;
import com.jalvorio.longxiao.mall.adapter.MallPointItemAdapter;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class VipPointMallFragment  extends Fragment {

    private XRecyclerView xrecycler;

    private Context mcontext;
    /**
     * Filled by the first load and grown by each load-more; the click handler reads items from it
     * by position.
     */
    private List<MallListItemBean.DataBean.RecordsBean> mallitem_bean;
    private MallPointItemAdapter myadapter;
    /**
     * 1-based page number sent as "current"; load-more raises it before asking, and a failed
     * load-more lowers it again.
     */
    private int request_page_id;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_point_mall_list, container, false);

        xrecycler = view.findViewById(R.id.xrecycler);

        mcontext = getContext();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Reset to 1 each time the view is created, so a recreated view starts over from the first
        // page.
        request_page_id = 1;
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        xrecycler.setLayoutManager(manager);

        xrecycler.addItemDecoration(new StaggeredDividerItemDecoration(mcontext, 10));

        xrecycler.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, so the empty onRefresh is not reached through the gesture.
        xrecycler.setPullRefreshEnabled(false);
        xrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                request_page_id++;
                initdata(2);
                // Called right after the request is sent, so the footer is released before the new
                // page arrives rather than when it lands.
                xrecycler.loadMoreComplete();
            }
        });

        initdata(1);
    }

    /**
     * type 1 replaces the list and the adapter with the reply; type 2 appends the reply to the
     * existing list; any other value leaves the list as it is.
     */
    private void initdata(final int type) {

        String url = CommConfig.URL_MALL_BASE + CommConfig.MALL_POINT_MALL_POST;
        Map<String, String> params = new HashMap<>();
        params.put("current", String.valueOf(request_page_id));
        // Fixed page size: with 30 per page, page 3 asks for items 61 to 90.
        params.put("size", "30");
        params.put("typeVal", "1");

        // A blocking dialog is shown for every request, load-more included, and both callbacks
        // dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(mcontext, "请稍候", "请求中...");

        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
                // A failed load-more gives its page back, so the next one asks for it again.
                if (type == 2) {
                    request_page_id--;
                }
                Log.e("OOUUTT", "积分商城中网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                if (response != null) {
                    MallListItemBean mallListItemBean = JSON.parseObject(response, MallListItemBean.class);
                    // Only code 200 changes the list; any other code, even on load-more, keeps the
                    // raised page number.
                    if (mallListItemBean.getCode() == 200) {

                        switch (type) {
                            case 1: {
                                mallitem_bean = mallListItemBean.getData().getRecords();
                                myadapter = new MallPointItemAdapter(mcontext, mallitem_bean, new MallPointItemAdapter.onItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        if (!JalvorioApplication.checkLoginInfo()) {
                                            startActivity(new Intent(mcontext, ActivityMsgLogin.class));
                                        } else {
                                            // position counts the XRecyclerView header, so shift by one
                                            Log.e(JalvorioApplication.LOG_FLAG, "POINT_MALL_XRV POSITON = " + mallitem_bean.get(position - 1).getName());
                                            Intent intent = new Intent(getActivity(), ActivityMallItemDetail.class);
                                            // The detail screen receives the item id under
                                            // "MALLITEMID"; position - 1 maps the tapped row to
                                            // the list, so the row at position 1 opens item 0.
                                            intent.putExtra("MALLITEMID", mallitem_bean.get(position - 1).getId());
                                            VipPointMallFragment.this.startActivity(intent);
                                        }
                                    }
                                });

                                xrecycler.setAdapter(myadapter);
                                break;
                            }
                            case 2:
                                // The old size is where the new rows start: with 30 items held and
                                // 30 received, the inserted range is positions 30 to 59.
                                int lastposition = mallitem_bean.size();
                                mallitem_bean.addAll(mallListItemBean.getData().getRecords());
                                // Only the new range is reported, so rows already shown are not
                                // rebound.
                                myadapter.notifyItemRangeInserted(lastposition, mallListItemBean.getData().getRecords().size());
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
    }
}
