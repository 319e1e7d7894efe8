/*
 * Shows one category's goods in a two-column staggered list with pull-to-refresh and load-more.
 * MallFragment creates it with an INDEX argument; onViewCreated reads it, sets up the list and
 * requests page 1 of ten items. Each request posts the page number and size to the mall home
 * endpoint and reads goods from flGoods entry INDEX. The request type decides whether the result
 * creates the adapter, is appended, or replaces the list. Each successful response also sets
 * pages_total, which onLoadMore checks before asking for another page.
 */
package com.jalvorio.longxiao.mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseFragment;
import com.jalvorio.longxiao.bean.MallNewHomeDataBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.custom.StaggeredDividerItemDecoration;
import com.jalvorio.longxiao.mall.adapter.MallItemAdapter;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MallMainFragment extends BaseFragment {


    /**
     * Request types passed to request_data and checked in its callbacks: first load, next page,
     * reload from page 1.
     */
    private static final int MALL_XRV_REQUEST_ONCE = 401;
    private static final int MALL_XRV_REQUEST_LOADMORE = 402;
    private static final int MALL_XRV_REQUEST_REFRESH = 403;

    private XRecyclerView mall_xrv = null;
    private TextView tv_nodata;


    private MallItemAdapter malladapter;
    private List<MallNewHomeDataBean.DataBean.FlGoodsBean.GoodsBean>mallitem_bean;

    /**
     * Taken from getContext in onCreateView and used for the dialogs, toasts and intents in this
     * class.
     */
    private Context mContext;

    /**
     * index is the category position from INDEX; request_page_id and request_page_size are sent as
     * current and size; pages_total is set by each successful response.
     */
    private int index;
    private int request_page_id;
    private int request_page_size;
    private int pages_total;


    @Nullable
    @Override
    public View initview() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mallmainfragment,container,false);
        mContext = this.getContext();

        mall_xrv = (XRecyclerView) view.findViewById(R.id.mall_main_xrv);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // getArguments must be non-null here, so the fragment has to be created with a Bundle
        // holding INDEX, as MallFragment does.
        index =getArguments().getInt("INDEX");
        init_xrv();
    }



    private void init_xrv() {

        // Two vertical columns of cells of unequal height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mall_xrv.setLayoutManager(layoutManager);
        mall_xrv.setLoadingMoreEnabled(true);
        mall_xrv.setPullRefreshEnabled(true);

        mall_xrv.setRefreshProgressStyle(22);
        mall_xrv.setLoadingMoreProgressStyle(4);

        // 设置item之间的分隔线
        mall_xrv.addItemDecoration(new StaggeredDividerItemDecoration(mContext,10));

        // Paging starts at page 1 with 10 items; these assignments must come before the first
        // request, since request_data reads both fields when it builds its parameters.
        request_page_id = 1;
        request_page_size = 10;

        request_data(MALL_XRV_REQUEST_ONCE);


        // 设置刷新及加载更多的回调监听
        mall_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {

            // Restarts paging from page 1; the REFRESH response replaces the list. refreshComplete
            // is called straight after starting the request, so the header closes without waiting
            // for the response.
            @Override
            public void onRefresh() {

                request_page_id = 1;
                request_page_size = 10;
                request_data(MALL_XRV_REQUEST_REFRESH);

                mall_xrv.refreshComplete();


            }

            @Override
            public void onLoadMore() {

                // The page number is raised before the check, and lowered again in onError if that
                // page's request fails.
                request_page_id++;
                request_page_size = 10;

                // pages_total is the last page known to exist: the page just received, or the one
                // after it when that page came back full. Each response for this category sets it.
                if(request_page_id <= pages_total) {
                    request_data(MALL_XRV_REQUEST_LOADMORE);
                }
                else
                {
                    mall_xrv.setNoMore(true);
                }

                mall_xrv.loadMoreComplete();
            }
        });



    }

    /**
     * type selects how the response is applied. Every call shows its own progress dialog and sends
     * typeVal 2 along with the current page fields.
     */
    private void request_data(final int type) {

        String url = CommConfig.URL_MALL_BASE+ CommConfig.MALL_NEW_HOME;

        Map<String,String> params= new HashMap<String,String>();
        params.put("current",String.valueOf(request_page_id));
        params.put("size",String.valueOf(request_page_size));
        params.put("typeVal","2");

        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "请稍候","请求中...");

        OkHttpUtils.post()//
                .url(url)
                .params(params)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //关闭进度窗
                        progressDialog.dismiss();
                        Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                        // The failed page is asked for again on the next load-more.
                        if (type == MALL_XRV_REQUEST_LOADMORE) {
                            request_page_id--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        //关闭进度窗
                        progressDialog.dismiss();


                            if(response != null) {
                                MallNewHomeDataBean mallNewHomeDataBean = JSON.parseObject(response, MallNewHomeDataBean.class);

                                // A code other than 200 changes nothing, neither the list nor
                                // pages_total.
                                if (mallNewHomeDataBean.getCode() == 200) {
                                   int received = mallNewHomeDataBean.getData().getFlGoods().get(index).getGoods().size();
                                   // With size 10: page 1 returns 10 goods, so pages_total becomes
                                   // 2 and the next load-more asks for page 2; page 2 returns 4,
                                   // so pages_total stays 2, and the following load-more raises
                                   // the page to 3, finds 3 > 2 and sets no-more.
                                   pages_total = received < request_page_size ? request_page_id : request_page_id + 1;
                                   switch (type) {
                                       case MALL_XRV_REQUEST_ONCE:
                                           // The parsed list becomes the adapter's data; LOADMORE
                                           // and REFRESH later change this same list in place and
                                           // notify the adapter, so they need this ONCE response
                                           // to have arrived first.
                                           mallitem_bean = mallNewHomeDataBean.getData().getFlGoods().get(index).getGoods();
                                           //商城首页表格数据适配器
                                           malladapter = new MallItemAdapter(getContext(), mallitem_bean, new MallItemAdapter.onItemClickListener() {
                                               @Override
                                               public void onItemClick(View view, int postion) {

                                                   if(JalvorioApplication.checkLoginInfo() == false) {
                                                       startActivity(new Intent(mContext, ActivityMsgLogin.class));
                                                       return;
                                                   }
                                                   Intent intent = new Intent(getActivity(), ActivityMallItemDetail.class);
                                                   // A stored login is required first. The position
                                                   // handed to the listener is one past the list index,
                                                   // so position 1 opens the first item.
                                                   intent.putExtra("MALLITEMID",mallitem_bean.get(postion-1).getId());
                                                   startActivity(intent);

                                               }
                                           });
                                           mall_xrv.setAdapter(malladapter);
                                           // The no-data text is only shown here, never hidden;
                                           // REFRESH is the mode that hides it again.
                                           if(mallitem_bean.size() == 0)
                                           {
                                               tv_nodata.setVisibility(View.VISIBLE);
                                           }
                                           break;

                                       // Example: with 10 items shown and 4 arriving, the insert
                                       // is reported as 4 items starting at index 10.
                                       case MALL_XRV_REQUEST_LOADMORE:
                                           //获取末尾的下标
                                           int last_index = mallitem_bean.size();
                                           mallitem_bean.addAll(mallNewHomeDataBean.getData().getFlGoods().get(index).getGoods());
                                           // 通知适配器自原末尾下标起插入的数据
                                           malladapter.notifyItemRangeInserted(last_index, mallitem_bean.size() - last_index);
                                           break;

                                       case MALL_XRV_REQUEST_REFRESH:
                                           // Clearing and refilling keeps the list object the
                                           // adapter was given; the no-data text then follows
                                           // whether the reloaded list is empty.
                                           mallitem_bean.clear();
                                           mallitem_bean.addAll(mallNewHomeDataBean.getData().getFlGoods().get(index).getGoods());
                                           malladapter.notifyDataSetChanged();
                                           if(mallitem_bean.size() == 0)
                                           {
                                               tv_nodata.setVisibility(View.VISIBLE);
                                           }
                                           else
                                           {
                                               tv_nodata.setVisibility(View.GONE);
                                           }
                                           break;
                                   }
                                }
                        }
                        else
                        {
                            //关闭进度窗
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                        }
                    }//
                });


    }


}
