/*
 * Shows the home tab from the HomeDataBean passed under "home_data". onViewCreated runs three
 * steps in order: it builds the button grid from that bean, sets up the main XRecyclerView and
 * asks for its first page, then calls init_listener. Every main-list request goes through
 * requestRvMoreData. Type 1 creates the HomeMainRvAdapter over the returned list, and type 2
 * appends to that same list. Because request_pageid, recommendListBean and mainadapter are shared
 * this way, a load-more relies on the first page having already set the list and the adapter.
 * Tapping a button opens ActivityGoodsList for that subcategory.
 */
package com.jalvorio.longxiao.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalvorio.longxiao.ActivityGoodsList;
import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.HomeDataBean;
import com.jalvorio.longxiao.bean.HomeListItemBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.custom.NewHomeCustomViewPager;
import com.jalvorio.longxiao.custom.StaggeredDividerItemDecoration;
import com.jalvorio.longxiao.home.adapter.HomeMainRvAdapter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Home tab: a grid of up to five buttons built from the first nav list entry, above a two-column
 * staggered list loaded from the server 20 items per page.
 */
public class FragmentHomePage extends Fragment{

    /**
     * Header grid of category buttons, filled by init_btn_rv from dataBean.
     */
    private RecyclerView rvHeadBtn;
    private XRecyclerView rvMain;
    private NewHomeCustomViewPager viewPager;
    private Context mContext;
    /**
     * Payload from the "home_data" argument; it stays null when the fragment has no arguments.
     * Both the button adapter and the main adapter read it.
     */
    private HomeDataBean.DataBean dataBean;
    /**
     * Created only when the first page succeeds; load-more replies append rows through it.
     */
    private HomeMainRvAdapter mainadapter;
    /**
     * Sent as pageId. It starts at 1 for the first load and is incremented before each load-more
     * request, so the second request asks for page 2. A load-more request that fails steps it back.
     */
    private int request_pageid=1;
    /**
     * The list handed to the main adapter. Later pages are added to this same object, so the
     * adapter shows them without being replaced.
     */
    private List<HomeListItemBean.DataBean> recommendListBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            //从arguments中获取数据
            dataBean = ((HomeDataBean) getArguments().getSerializable("home_data")).getData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_homepage, container, false);
        rvHeadBtn = (RecyclerView) rootView.findViewById(R.id.rv_head_btn);
        rvMain = (XRecyclerView) rootView.findViewById(R.id.rv_main);
        // mContext is cached here, before onViewCreated runs the init methods that pass it to the
        // layout managers, decoration, adapters and Glide.
        mContext = getContext();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init_btn_rv();
        // The first page request is sent from here, so the list is asked for as soon as the view
        // exists.
        init_main_rv();
        init_listener();
    }

    private void init_main_rv() {
        // Two columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        rvMain.setLayoutManager(layoutManager);
        // Only load-more is switched on. Pull refresh is off, and onRefresh just closes the
        // header.
        rvMain.setLoadingMoreEnabled(true);
        rvMain.setPullRefreshEnabled(false);
        rvMain.addItemDecoration(new StaggeredDividerItemDecoration(mContext,10));
        rvMain.setLoadingMoreProgressStyle(25);
        rvMain.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                rvMain.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                Log.e(JalvorioApplication.LOG_FLAG,"开始loadmore!");
                // 请求数据
                request_pageid++;
                // Type 2 appends rows. If the request fails, onError steps the counter back: a
                // failed page 3 returns request_pageid to 2, so the next load-more asks for page 3
                // again.
                requestRvMoreData(2);
            }
        });
        //xrv第一次加载数据
        requestRvMoreData(1);
    }

    /**
     *
     * @param type: 1-第一次加载工作
     *              2-loadmore
     */
    private void requestRvMoreData(int type) {
        // pageId is read from the shared counter when the request is built, so callers set
        // request_pageid before calling; pageSize is fixed at 20.
        OkHttpUtils.get().url(CommConfig.URL_BASE+CommConfig.HOME_XRECYCLERVIEW_RV_GET)
                .addParams("pageId",String.valueOf(request_pageid))
                .addParams("pageSize","20")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The load-more footer is closed on every failed request, for both types.
                        rvMain.loadMoreComplete();
                        if (type == 2) request_pageid--;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if(response!=null){
                            // The body is parsed by fastjson into HomeListItemBean, and only code
                            // 200 is taken as data.
                            HomeListItemBean homeListItemBean = JSON.parseObject(response.toString(),HomeListItemBean.class);
                            if (homeListItemBean.getCode() == 200){
                                switch (type){
                                    case 1:{
                                        recommendListBean = homeListItemBean.getData();
                                        // The host activity is cast to MainActivity and passed
                                        // into the adapter, so this fragment expects to be hosted
                                        // by MainActivity.
                                        MainActivity mainActivity = (MainActivity) getActivity();
                                        mainadapter = new HomeMainRvAdapter(mContext,dataBean,recommendListBean,mainActivity);
                                        rvMain.setAdapter(mainadapter);
                                    }break;
                                    case 2:{
                                        int count = homeListItemBean.getData().size();
                                        // An empty page appends nothing, but the footer is still
                                        // closed below. The new goods rows are announced as
                                        // inserted after the adapter's old rows, head rows included.
                                        if (count>0){
                                            int start = mainadapter.getItemCount();
                                            recommendListBean.addAll(homeListItemBean.getData());
                                            mainadapter.notifyItemRangeInserted(start, count);
                                        }
                                        rvMain.loadMoreComplete();
                                    }break;
                                }

                            } else {
                                // A refused page closes the load-more footer too.
                                rvMain.loadMoreComplete();
                            }
                        }else{
                            // A null body only shows a toast asking the user to reopen the page.
                            Toast.makeText(mContext, "数据读取错误，请关闭后重新打开!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }



    private void init_btn_rv() {
        // Five columns, so up to five buttons fit on one row. Vertical scrolling is turned off, so
        // the grid stays fixed above the list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,5){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvHeadBtn.setLayoutManager(gridLayoutManager);
        HomeBtnAdapter homeBtnAdapter = new HomeBtnAdapter();
        rvHeadBtn.setAdapter(homeBtnAdapter);
    }

    /**
     * Reads dataBean on every bind and count instead of copying the subcategories, so the bean
     * must be set before the grid lays out.
     */
    private class HomeBtnAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_rvbtn,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // Buttons come from the first five subcategories of the first nav entry.
            Glide.with(mContext).load(dataBean.getNavList().get(0).getSubcategories().get(position).getScpic()).into(holder.ivHomeBtn);
            holder.tvHomeBtn.setText(dataBean.getNavList().get(0).getSubcategories().get(position).getSubcname());

            // The listener captures the position at bind time and looks up that subcategory again
            // when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String subcname = dataBean.getNavList().get(0).getSubcategories().get(position).getSubcname();
                    // cid is put as a String extra, so the receiving activity has to read "CID" as
                    // a string.
                    String cid = String.valueOf(dataBean.getNavList().get(0).getSubcategories().get(position).getCid());
                    Intent intent = new Intent(getActivity(), ActivityGoodsList.class);
                    intent.putExtra("SUBNAME",subcname);
                    intent.putExtra("CID",cid);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Five, or fewer when the first nav entry has fewer subcategories.
            return Math.min(5, dataBean.getNavList().get(0).getSubcategories().size());
        }
    }

    /**
     * Holds the icon and label views of one item_home_rvbtn row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivHomeBtn;
        private TextView tvHomeBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHomeBtn = (ImageView) itemView.findViewById(R.id.iv_home_btn);
            tvHomeBtn = (TextView) itemView.findViewById(R.id.tv_home_btn);
        }
    }

    private void init_listener() {

    }

}
