/*
 * Shows a merchant's orders in three status tabs, with pages loaded as the list is scrolled to its
 * end. onCreate finds the views, then initdata sets up the list and loads page 1 of status 1, and
 * initlistener wires the tabs and the close tap. requestRvData posts the shop id, page, page size
 * and status, and its callback builds, appends to or replaces databean, the row list shared with
 * the adapter and the item click handler. page_id and page_total are shared by onLoadMore and the
 * callback and decide when paging stops. order_type is read when a request is built, so each tab
 * sets it before asking for data.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MangerOrderListBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.user.adapter.MangerOrderListAdapter;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单管理
 */
public class ActivityMangerOrder extends BaseActivity {
    /**
     * Root layout; a tap on it closes the screen.
     */
    private RelativeLayout rlParent;
    private Context mcontext;
    private RadioButton orderWaitShip;
    private RadioButton orderWaitTake;
    private RadioButton orderWaitAssess;
    private XRecyclerView recyclerview;
    /**
     * Sent as "status" on every request: 1, 2 or 3 for the three tabs. Load-more pages reuse
     * whatever value the last tab click left here.
     */
    private int order_type = 1;
    /**
     * Built once by the first successful response and then reused; later type 2 and 3 responses
     * only change databean and notify this adapter.
     */
    private MangerOrderListAdapter myadapter;
    /**
     * Passed by reference to the adapter and read by the item click handler, so once the adapter
     * exists it is changed in place with clear and addAll, never replaced.
     */
    private List<MangerOrderListBean.DataBean.RecordsBean> databean;
    /**
     * 1-based page number sent as "current". It grows in onLoadMore, goes back when that page
     * fails, and a tab click starts again at 1.
     */
    private int page_id = 1;
    /**
     * Page count taken from the type 1 and type 3 responses. Type 2 responses do not update it.
     */
    private int page_total;
    /**
     * Image shown when the loaded list is empty.
     */
    private ImageView iv_nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_order);

        rlParent = findViewById(R.id.rl_parent);
        orderWaitShip = findViewById(R.id.order_wait_ship);
        orderWaitTake = findViewById(R.id.order_wait_take);
        orderWaitAssess = findViewById(R.id.order_wait_assess);
        recyclerview = findViewById(R.id.xrecyclerrecyclerview);
        iv_nodata = findViewById(R.id.iv_nodata);
        mcontext = this;

        // Runs after every view is found, because it configures recyclerview and sends the first
        // request.
        initdata();
        initlistener();
    }

    private void initlistener() {
        orderWaitAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab clicks use work type 3, which asks for page 1 and replaces the rows of the
                // existing adapter, or builds it while no type 1 response has.
                order_type = 3;
                requestRvData(3);
            }
        });

        orderWaitTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_type = 2;
                requestRvData(3);
            }
        });

        orderWaitShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                order_type = 1;
                requestRvData(3);
            }
        });

        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initdata() {
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutmanager);
        // Pull refresh is off, so onRefresh stays empty and only reaching the end of the list asks
        // for more.
        recyclerview.setLoadingMoreEnabled(true);
        recyclerview.setPullRefreshEnabled(false);
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Worked case: with page_total 3 and page_id 3 this gives 4, past the last page,
                // so the footer shows no more and page_id stays at 4 until a tab click resets it
                // to 1.
                page_id += 1;
                if (page_id <= page_total) {
                    requestRvData(2);
                } else {
                    recyclerview.setNoMore(true);
                }
                // The footer is released as soon as the request is sent, not when its answer
                // arrives.
                recyclerview.loadMoreComplete();
            }
        });

        // The first tab is marked checked to match the starting order_type of 1, then page 1 is
        // loaded as work type 1.
        orderWaitShip.setChecked(true);
        requestRvData(1);
    }

    /**
     * work_type picks how the response is applied. 1 creates the list and adapter, 2 appends a
     * page, 3 asks for page 1 and replaces all rows. Any other value is ignored. Types 2 and 3
     * use databean and myadapter, so until a type 1 response has built them, an answer is
     * handled as type 1.
     */
    private void requestRvData(final int work_type) {
        // Reset before the params are built so that "current" carries 1.
        if (work_type == 3) page_id = 1;
        String url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_ORDER_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("businessId", JalvorioApplication.getUserShopId());
        params.put("current", String.valueOf(page_id));
        // Fixed page size of 10 rows per request.
        params.put("size", "10");
        params.put("status", String.valueOf(order_type));
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "商户订单信息网络返回失败");
                        // Only a failed append rolls back page_id; a failed type 1 or 3 request
                        // changes nothing.
                        if (work_type == 2) {
                            // The page was not loaded, so the next load more asks for it again.
                            page_id -= 1;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null body, or a code other than 200, leaves the list as it was.
                        if (response != null) {
                            MangerOrderListBean mangerbean = JSON.parseObject(response, MangerOrderListBean.class);
                            if (mangerbean.getCode() == 200) {
                                switch (myadapter == null ? 1 : work_type) {
                                    case 1:
                                        databean = mangerbean.getData().getRecords();
                                        // In this case the empty image is only shown; a later type
                                        // 2 or 3 response with rows hides it.
                                        if (databean.size() == 0) {
                                            iv_nodata.setVisibility(View.VISIBLE);
                                        }
                                        page_total = mangerbean.getData().getPages();
                                        myadapter = new MangerOrderListAdapter(mcontext, databean, new MangerOrderListAdapter.onItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                Intent intent = new Intent(mcontext, ActivityMangerOrderDetail.class);
                                                // The reported position is shifted down by one to
                                                // index databean, so position 1 opens record 0.
                                                intent.putExtra("ORDER_ID", databean.get(position - 1).getId());
                                                startActivity(intent);
                                            }
                                        });
                                        recyclerview.setAdapter(myadapter);
                                        break;
                                    case 2:
                                        // Size before appending, which is the index of the first
                                        // new record. With 10 rows loaded and 10 more arriving,
                                        // start is 10.
                                        int start = databean.size();
                                        databean.addAll(mangerbean.getData().getRecords());
                                        if (databean.size() == 0) {
                                            iv_nodata.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_nodata.setVisibility(View.GONE);
                                        }
                                        // Only the new range is announced, so the rows already
                                        // shown stay as they are.
                                        myadapter.notifyItemRangeInserted(start, databean.size() - start);
                                        break;
                                    case 3:
                                        databean.clear();
                                        databean.addAll(mangerbean.getData().getRecords());
                                        page_total = mangerbean.getData().getPages();
                                        // Clears a no-more state left by an earlier load more, so
                                        // the new tab can page again.
                                        recyclerview.setNoMore(false);
                                        if (databean.size() == 0) {
                                            iv_nodata.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_nodata.setVisibility(View.GONE);
                                        }
                                        myadapter.notifyDataSetChanged();
                                        break;
                                }

                            }
                        }
                    }
                });
    }
}
