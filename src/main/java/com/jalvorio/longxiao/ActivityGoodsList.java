/*
 * Shows one subcategory's goods in a two-column staggered grid, fetched page by page from the
 * server. onCreate reads the SUBNAME and CID extras, sets up the list, then requests page 1 with
 * type 1, which builds the adapter over that page's list. Each scroll to the end raises pageid and
 * requests with type 2, which appends to the same list. pageid, goodsBean and adapter are the
 * state shared between the load-more listener and the reply callback, so the first load has to
 * succeed before a load-more has a list to append to.
 */
package com.jalvorio.longxiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.HomeListItemBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.custom.StaggeredDividerItemDecoration;
import com.jalvorio.longxiao.home.ActivityItemDetail;
import com.jalvorio.longxiao.home.adapter.XRecyclerViewAdapter;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 淘宝二级分类商品列表：标题为SUBNAME，按CID分页查询，每页10条，上拉加载更多。
 */
public class ActivityGoodsList extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private XRecyclerView xrvGoods;
    private Context context;
    /**
     * Subcategory id from the CID extra, sent unchanged as the cids query parameter.
     */
    private String cid;
    /**
     * Next page to request. It starts at 1 and is only raised in onLoadMore, so the first request
     * asks for page 1 and the first load-more asks for page 2.
     */
    private int pageid = 1;
    /**
     * The list the adapter shows. Type 2 replies are appended to it in place, and the adapter
     * picks them up after notifyDataSetChanged.
     */
    private List<HomeListItemBean.DataBean> goodsBean;
    private XRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        initview();
        initlistener();
        requestGoods(1);
    }

    private void initview() {
        context = this;
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        xrvGoods = (XRecyclerView) findViewById(R.id.xrv_goods);
        tvTitle.setText(getIntent().getStringExtra("SUBNAME"));
        cid = getIntent().getStringExtra("CID");
        xrvGoods.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Pull-to-refresh is off, so the list grows only through load-more at the bottom.
        xrvGoods.setPullRefreshEnabled(false);
        xrvGoods.setLoadingMoreEnabled(true);
        xrvGoods.addItemDecoration(new StaggeredDividerItemDecoration(context, 10));
    }

    private void initlistener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        xrvGoods.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Raised before the request so that requestGoods sends the next page number; after
                // the first page, pageid goes from 1 to 2.
                pageid++;
                requestGoods(2);
            }
        });
    }

    /**
     * @param type 1-第一次加载 2-loadmore
     */
    private void requestGoods(final int type) {
        // The page size is fixed at 10, so page n covers items 10(n-1)+1 to 10n; page 3, for
        // example, holds items 21 to 30.
        OkHttpUtils.get().url(CommConfig.URL_BASE + CommConfig.HOME_MENU_XRV_GET)
                .addParams("pageId", String.valueOf(pageid))
                .addParams("pageSize", "10")
                .addParams("cids", cid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "分类商品列表网络返回失败");
                        // Ends the footer's loading state on failure as well, so the list can ask
                        // for more again.
                        xrvGoods.loadMoreComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HomeListItemBean bean = JSON.parseObject(response, HomeListItemBean.class);
                        // Only code 200 counts as success. Any other code shows the toast and
                        // leaves the list unchanged.
                        if (bean.getCode() == 200) {
                            if (type == 1) {
                                // The reply's own list becomes the backing list, so later pages
                                // are added to this same object.
                                goodsBean = bean.getData();
                                adapter = new XRecyclerViewAdapter(context, goodsBean, new XRecyclerViewAdapter.onItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        //位置0是刷新头，第一条商品在位置1
                                        Intent intent = new Intent(context, ActivityItemDetail.class);
                                        intent.putExtra("GOODSID", goodsBean.get(position - 1).getGoodsId());
                                        startActivity(intent);
                                    }
                                });
                                xrvGoods.setAdapter(adapter);
                            } else if (bean.getData().size() > 0) {
                                // Adds the new page after the rows already shown; 10 rows plus a
                                // page of 10 gives 20 rows in the list the adapter holds. An empty
                                // later page appends nothing and skips the redraw.
                                goodsBean.addAll(bean.getData());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(context, "数据加载失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every parsed reply, successful, failed or empty, so the
                        // load-more footer is reset each time.
                        xrvGoods.loadMoreComplete();
                    }
                });
    }
}
