/*
 * Shows one category tab from the NavListBean passed under "menu_data", keeping that entry's
 * subcategories and cid. onCreateView puts a four-column subcategory button grid in a header view
 * of a two-column staggered XRecyclerView. onViewCreated wires the buttons, sends the first page
 * request and attaches the loading listener. Every list request goes through request_xrv, whose
 * type decides how the shared page counter moves and whether the reply replaces or extends
 * xrvdatabean. Tapping a subcategory stores its subcid; that reloads the list from page 1 of the
 * subcategory and redirects later load-more requests to it. Tapping a goods item opens
 * ActivityItemDetail with its goods id.
 */
package com.jalvorio.longxiao.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.HomeDataBean;
import com.jalvorio.longxiao.bean.HomeListItemBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.custom.StaggeredDividerItemDecoration;
import com.jalvorio.longxiao.home.adapter.NewOtherFragmentAdapter;
import com.jalvorio.longxiao.home.adapter.XRecyclerViewAdapter;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class FragmentOtherPage extends Fragment {

    /**
     * The goods list. Its layout manager, decoration and adapter are only set once the first page
     * arrives.
     */
    private XRecyclerView menuother_list_rv;
    /**
     * Button grid that lives inside the header view inflated in onCreateView, not in the
     * fragment's root layout.
     */
    private RecyclerView menuother_btn_rv;
    private Context mContext;
    /**
     * Subcategories of this tab, taken from the argument in onCreate. init_btn_rv and the button
     * taps read it.
     */
    private List<HomeDataBean.DataBean.NavListBean.SubcategoriesBean> subcategoriesBean;
    /**
     * Category id, sent as "cids" by ONCE, REFRESH and any load-more made before a subcategory is
     * chosen.
     */
    private int menufragment_cid;
    /**
     * Page counter shared by every request type. ONCE and SUBCID reset it to 1, while LOADMORE and
     * REFRESH raise it before sending.
     */
    private int menufragment_xrv_request_pageid;
    /**
     * Id of the tapped subcategory as a string. It is null until a button is tapped, and nothing
     * shown here sets it back to null.
     */
    private String subcid = null;
    /**
     * The list shared with xrvadapter. Later pages are added, or swapped in through clear and
     * addAll, so the adapter keeps the same object.
     */
    private List<HomeListItemBean.DataBean> xrvdatabean;
    private RecyclerView.Adapter menu_xrv_adapter;
    /**
     * Set when the first page succeeds; the LOADMORE, REFRESH and SUBCID replies notify it.
     */
    private RecyclerView.Adapter<XRecyclerViewAdapter.ViewHolder> xrvadapter;

    //menufragment_xrv_request_pageid变量用于第一次加载
    private static final int MENUFRAGMENT_XRV_REQUEST_TYPE_ONCE=11;
    //menufragment_xrv_request_pageid变量+1
    private static final int MENUFRAGMENT_XRV_REQUEST_TYPE_LOADMORE=12;
    //menufragment_xrv_request_pageid变量+1,重新加载列表数据
    private static final int MENUFRAGMENT_XRV_REQUEST_TYPE_REFRESH=13;
    //menufragment_xrv_request_pageid变量置1,加载另外一个分类的数据
    private static final int MENUFRAGMENT_XRV_REQUEST_TYPE_SUBCID=14;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument is cast straight to NavListBean, so it must have been stored as a
            // Serializable under "menu_data".
            HomeDataBean.DataBean.NavListBean navListBean = (HomeDataBean.DataBean.NavListBean) getArguments().getSerializable("menu_data");
            subcategoriesBean = navListBean.getSubcategories();
            menufragment_cid = navListBean.getCid();
        }else{
            Log.e(JalvorioApplication.LOG_FLAG,"getArguments为空!!!!");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_other_view, container, false);
        menuother_list_rv = (XRecyclerView) rootView.findViewById(R.id.menuother_fragment_xrv);
        // mContext is cached before the header view is inflated with it.
        mContext = getContext();
        //设置下拉刷新视图显示刷新时间
        menuother_list_rv.getDefaultRefreshHeaderView().setRefreshTimeVisible(true);
        //增加头部视图
        View headview = LayoutInflater.from(mContext).inflate(R.layout.fragment_otherpage_headview,null);
        // The button grid is looked up in the header view, since it belongs to that separately
        // inflated layout.
        menuother_btn_rv = (RecyclerView) headview.findViewById(R.id.menuother_fragment_btn_rv);
        // As a header, the grid scrolls with the list and takes up adapter positions ahead of the
        // goods, which is why item clicks subtract 2.
        menuother_list_rv.addHeaderView(headview);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置按钮RV
        init_btn_rv();
        //设置瀑布流XRV
        request_xrv(MENUFRAGMENT_XRV_REQUEST_TYPE_ONCE);
        initlistener();
    }




    private void initlistener() {
        menuother_list_rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull refresh is enabled by the first load, but this handler only closes the
                // refresh header and sends no request.
                menuother_list_rv.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                request_xrv(MENUFRAGMENT_XRV_REQUEST_TYPE_LOADMORE);
                // loadMoreComplete runs right after the request is queued, not in its callback, so
                // the footer closes before the next page arrives.
                menuother_list_rv.loadMoreComplete();
            }
        });
    }


    /**
     * ONCE and REFRESH filter by cids (menufragment_cid), SUBCID by subcid only, and LOADMORE
     * by subcid once one is chosen, else by cids.
     */
    private void request_xrv(final int xrv_type) {
        switch (xrv_type){
            case MENUFRAGMENT_XRV_REQUEST_TYPE_ONCE:{
                // The first load always asks for page 1 of the tab's category.
                menufragment_xrv_request_pageid=1;
                OkHttpUtils.get().url(CommConfig.URL_BASE+CommConfig.HOME_MENU_XRV_GET)
                        .addParams("pageId", String.valueOf(menufragment_xrv_request_pageid))
                        .addParams("pageSize","10")
                        .addParams("cids",String.valueOf(menufragment_cid))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // isAdded guards getContext, which returns null once the fragment
                                // is detached.
                                if (!isAdded()) return;
                                Toast.makeText(getContext(), "数据加载失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                // The answer is dropped once the page has left its activity.
                                if (!isAdded()) return;
                                if(response!=null){
                                    HomeListItemBean homeListItemBean = JSON.parseObject(response.toString(), HomeListItemBean.class);
                                    if (homeListItemBean.getCode()==200){
                                        xrvdatabean = homeListItemBean.getData();
                                        // List setup happens here, on the first successful reply.
                                        // Until then the XRecyclerView has no layout manager and
                                        // no adapter.
                                        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
                                        //设置瀑布流排版
                                        menuother_list_rv.setLayoutManager(layoutManager);
                                        menuother_list_rv.setLoadingMoreEnabled(true);
                                        menuother_list_rv.setPullRefreshEnabled(true);
                                        menuother_list_rv.addItemDecoration(new StaggeredDividerItemDecoration(mContext,10));

                                        menuother_list_rv.setRefreshProgressStyle(22);
                                        menuother_list_rv.setLoadingMoreProgressStyle(25);

                                        // The adapter receives xrvdatabean itself, so the later
                                        // addAll and clear calls on that list are what it
                                        // displays.
                                        xrvadapter = new XRecyclerViewAdapter(getContext(), xrvdatabean, new XRecyclerViewAdapter.onItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                Intent intent = new Intent(mContext, ActivityItemDetail.class);
                                                // The listener position counts the refresh header
                                                // and the added header view, so position 2 opens
                                                // xrvdatabean item 0.
                                                intent.putExtra("GOODSID",xrvdatabean.get(position-2).getGoodsId());
                                                startActivity(intent);
                                            }
                                        });
                                        menuother_list_rv.setAdapter(xrvadapter);
                                    }else{
                                        Toast.makeText(getContext(), "数据加载失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(getContext(), "数据加载失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }break;
            case MENUFRAGMENT_XRV_REQUEST_TYPE_LOADMORE:{
                // The counter advances before the request and steps back if the request fails. The
                // next page is of the chosen subcategory, if any, else of the tab's category.
                menufragment_xrv_request_pageid++;
                OkHttpUtils.get().url(CommConfig.URL_BASE+CommConfig.HOME_MENU_XRV_GET)
                        .addParams("pageId", String.valueOf(menufragment_xrv_request_pageid))
                        .addParams("pageSize","10")
                        .addParams(subcid == null ? "cids" : "subcid", subcid == null ? String.valueOf(menufragment_cid) : subcid)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // With the counter at 2, a load-more sends 3; if that fails the
                                // counter drops back to 2, so the next load-more asks for 3 again.
                                menufragment_xrv_request_pageid--;
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                if(response!=null){
                                    HomeListItemBean homeListItemBean = JSON.parseObject(response.toString(), HomeListItemBean.class);
                                    // Only code 200 replies are appended; other codes and null
                                    // bodies are dropped without any message.
                                    if (homeListItemBean.getCode()==200){
                                        //如果有数据,追加到列表
                                        int count = homeListItemBean.getData().size();
                                        if (homeListItemBean != null && count>0){
                                            // start is the adapter's count before the add, and
                                            // only the new rows are announced. With a count of 10
                                            // and 10 new items, positions 10 to 19 are inserted.
                                            int start = xrvadapter.getItemCount();
                                            xrvdatabean.addAll(homeListItemBean.getData());
                                            xrvadapter.notifyItemRangeInserted(start, count);
                                        }
                                    }
                                }
                            }
                        });
            }break;
            case MENUFRAGMENT_XRV_REQUEST_TYPE_REFRESH:{
                // REFRESH moves the counter forward instead of resetting it and filters by cids.
                // It fetches the next page of the tab's category and shows that page in place of
                // the current items.
                menufragment_xrv_request_pageid++;
                OkHttpUtils.get().url(CommConfig.URL_BASE+CommConfig.HOME_MENU_XRV_GET)
                        .addParams("pageId", String.valueOf(menufragment_xrv_request_pageid))
                        .addParams("pageSize","10")
                        .addParams("cids",String.valueOf(menufragment_cid))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) { }
                            @Override
                            public void onResponse(String response, int id) {
                                if(response!=null){
                                    HomeListItemBean homeListItemBean = JSON.parseObject(response.toString(), HomeListItemBean.class);
                                    if (homeListItemBean.getCode()==200){
                                        // clear then addAll keeps the same list object the adapter
                                        // holds, and notifyDataSetChanged redraws every row.
                                        xrvdatabean.clear();
                                        xrvdatabean.addAll(homeListItemBean.getData());
                                        xrvadapter.notifyDataSetChanged();
                                        menuother_list_rv.refresh();
                                    }else{
                                        Toast.makeText(getContext(), "刷新失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }break;
            case MENUFRAGMENT_XRV_REQUEST_TYPE_SUBCID:{
                // A new subcategory restarts at page 1, so the following load-more asks for page 2
                // of that subcategory.
                menufragment_xrv_request_pageid=1;
                OkHttpUtils.get().url(CommConfig.URL_BASE+CommConfig.HOME_MENU_XRV_GET)
                        .addParams("pageId", String.valueOf(menufragment_xrv_request_pageid))
                        .addParams("pageSize","10")
                        .addParams("subcid",subcid)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("OOOOUUUUTTTT","第一个RV数据请求失败!");
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                if (!isAdded()) return;
                                if(response!=null){
                                    HomeListItemBean homeListItemBean = JSON.parseObject(response.toString(), HomeListItemBean.class);
                                    Log.e("OOOOUUUUTTTT","第一个RV数据："+response);
                                    // Without a first page there is no list to fill.
                                    if (homeListItemBean.getCode()==200 && xrvdatabean != null){
                                        // The tapped subcategory's first page replaces the current
                                        // items in place.
                                        xrvdatabean.clear();
                                        xrvdatabean.addAll(homeListItemBean.getData());
                                        xrvadapter.notifyDataSetChanged();
                                    }else{
                                        Toast.makeText(getContext(), "刷新失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            }break;


        }
        
    }

    /**
     * 设置分类按钮RV
     */
    private void init_btn_rv() {
        // With no subcategories, the button grid gets no layout manager or adapter, and a toast
        // asks the user to refresh.
        if (subcategoriesBean.size()>0){
            // Four buttons per row. Vertical scrolling is off, so the grid does not scroll on its
            // own inside the list header.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),4){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            menuother_btn_rv.setLayoutManager(gridLayoutManager);
            NewOtherFragmentAdapter adapter = new NewOtherFragmentAdapter(getContext(), subcategoriesBean, new NewOtherFragmentAdapter.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // subcid is stored before the request because the SUBCID branch reads the
                    // field rather than a parameter.
                    subcid = String.valueOf(subcategoriesBean.get(position).getSubcid());
                    request_xrv(MENUFRAGMENT_XRV_REQUEST_TYPE_SUBCID);
                }
            });
            menuother_btn_rv.setAdapter(adapter);
        }else{
            Toast.makeText(getActivity(), "数据请求失败，请刷新！", Toast.LENGTH_SHORT).show();
        }
    }


}
