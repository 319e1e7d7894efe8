/*
 * Lists the user's saved goods from the server and lets the user select rows and delete them.
 * onCreateView binds the views, and onViewCreated sets up the list, makes the first request, then
 * attaches the select-all and delete listeners. A position-keyed map shared by the fragment and
 * the inner adapter holds checkbox state. The delete button turns the selected positions into a
 * comma-separated id string and posts it, and on success the list reloads in place. switchEdit
 * shows or hides the delete bar and the row checkboxes together.
 */
package com.jalvorio.longxiao.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.UserTbCollectBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FragmentTbCollect extends Fragment {

    private XRecyclerView xrvMain;
    private LinearLayout llDelControl;
    private CheckBox rbAll;
    private TextView tvDel;
    private Context context;

    /**
     * Selection state keyed by adapter position, where true means selected. After a reload that
     * changes the list length the keys are rebuilt as 0..size-1.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Created by the first successful list response. Later reloads clear and refill this instance,
     * which the adapter reads directly.
     */
    private List<UserTbCollectBean.DataBean> dataBean;
    /**
     * Null until the first list response with code 200 arrives.
     */
    private UserTbCollectAdapter myadapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initdata();
        initlistener();
    }

    /**
     * 1 shows the delete bar and 2 hides it. Both calls flip the adapter's checkbox flag, so they
     * must alternate or the boxes and the bar get out of step. Other values do nothing, and so
     * does any call before the first list response has created myadapter (a failed load).
     */
    public void switchEdit(int choose) {
        if (myadapter == null) {
            return;
        }
        if (choose == 1) {//开启编辑
            llDelControl.setVisibility(View.VISIBLE);
            myadapter.setShowBox();
            myadapter.notifyDataSetChanged();
        } else if (choose == 2) {//关闭编辑
            llDelControl.setVisibility(View.GONE);
            myadapter.setShowBox();
            myadapter.notifyDataSetChanged();
        }

    }

    private void initlistener() {
        rbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all writes every key from 0 to map.size()-1 and then redraws, so each
                // bound checkbox takes the new value; only positions already present in map are
                // touched.
                if (isChecked) {
                    for (int i = 0; i < map.size(); i++) {
                        map.put(i, true);
                        myadapter.notifyDataSetChanged();
                    }
                }
                if (!isChecked) {
                    for (int i = 0; i < map.size(); i++) {
                        map.put(i, false);
                        myadapter.notifyDataSetChanged();
                    }
                }
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check_map_select returns true when at least one row is selected.
                if (check_map_select()) {//存在已被选取的item
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setContentText("确定删除选定的收藏商品吗？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    //向服务器请求数据
                                    String del_ids = "";
                                    // Walks positions in order and joins the ids of selected rows.
                                    // For example, positions 0 and 2 holding ids 11 and 13 give
                                    // "11,13".
                                    for (int i = 0; i < map.size(); i++) {
                                        if (map.get(i)) {//已经被选中
                                            if ("".equals(del_ids)) {
                                                del_ids = String.valueOf(dataBean.get(i).getId());
                                            } else {
                                                del_ids += "," + String.valueOf(dataBean.get(i).getId());
                                            }

                                        }
                                    }
                                    // All ids go to the server in one request. The local list and
                                    // map change only through the reload that follows a successful
                                    // reply.
                                    requestDelTbCollect(del_ids);
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                } else {
                    AppUtils.ToastCustom(context, "请你至少选中一项后执行此操作!", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void requestDelTbCollect(String delId) {
        String del_tb_url = CommConfig.URL_BASE + CommConfig.TB_COLLECT_DEL;
        Map<String, String> map = new HashMap<>();
        map.put("id", delId);
        OkHttpUtils.post()
                .url(del_tb_url)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "获取收藏网络返回失败");
                        AppUtils.ToastCustom(context, "删除收藏失败,请检查网络!", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            Log.e(JalvorioApplication.LOG_FLAG, "收藏网络返回：" + response);
                            // The body is parsed to a JSON object, turned back into text and
                            // parsed again into a plain map, so code is read as a boxed number and
                            // compared to 200; any other code shows no message and does not
                            // reload.
                            Map<String, Object> maps = JSON.parseObject(String.valueOf(JSON.parseObject(response)), new TypeReference<HashMap<String, Object>>() {
                            });
                            if ((Integer) maps.get("code") == 200) {
                                // On success the list reloads in mode 2, and because its length
                                // changes, the selection map is rebuilt there.
                                AppUtils.ToastCustom(context, "删除收藏成功!", Toast.LENGTH_SHORT);
                                //重新刷新界面
                                requestTbCollect(2);
                            }
                        }
                    }
                });
    }


    /**
     * Checks keys 0 to map.size()-1 and stops at the first selected one. An empty map gives false,
     * so the delete button then shows the hint toast.
     */
    private boolean check_map_select() {
        boolean result = false;
        for (int i = 0; i < map.size(); i++) {
            if (map.get(i)) {//已经被选中
                result = true;
                break;
            }
        }
        return result;
    }

    private void initdata() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        xrvMain.setLayoutManager(linearLayoutManager);
        xrvMain.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets 20 px below it and only the first row also gets 20 px above, so
                // spacing stays even from the top of the list.
                outRect.bottom = 20;
                if (parent.getChildPosition(view) == 0) {
                    outRect.top = 20;
                }
            }
        });
        //数据初始化后就禁止下拉
        xrvMain.setLoadingMoreEnabled(true);
        xrvMain.setPullRefreshEnabled(false);
        xrvMain.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            // Load more re-requests the whole list in mode 2, because the request carries no page
            // parameter.
            @Override
            public void onLoadMore() {
                //向服务器请求数据
                requestTbCollect(2);
                // Ends the loading footer at once, while the request above is still running.
                xrvMain.loadMoreComplete();
            }
        });
        // The first request is made only after the layout manager and decoration are set, so the
        // adapter attached in mode 1 lands on a configured list.
        requestTbCollect(1);
    }

    /**
     * mode 1 is the first load and creates the adapter. mode 2 refills the same list instance
     * and resets selection when the list length changed.
     */
    private void requestTbCollect(int mode) {
        // Dismissed on both error and response; a failed or non-200 reply leaves the list and map
        // untouched.
        final ProgressDialog progressDialog = ProgressDialog.show(getContext(), "请稍候", "请求中...");
        String url = CommConfig.URL_BASE + CommConfig.TB_COLLECT_LIST;
        Map<String, String> map = new HashMap<>();
        map.put("id", JalvorioApplication.getUserId_2());
        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "获取收藏网络返回失败");
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDialog.dismiss();
                        if (response != null) {
                            UserTbCollectBean userTbCollectBean = JSON.parseObject(response, UserTbCollectBean.class);
                            if (userTbCollectBean.getCode() == 200) {
                                //返回正常
                                switch (mode) {
                                    case 1:
                                        //首次加载
                                        dataBean = userTbCollectBean.getData();
                                        //将初始化放在初始化数据体之后
                                        myadapter = new UserTbCollectAdapter();
                                        xrvMain.setAdapter(myadapter);
                                        break;
                                    case 2:
                                        //不走正常流程
                                        dataBean.clear();
                                        dataBean.addAll(userTbCollectBean.getData());
                                        //列表长度变了（删除后）选中状态按新列表重置，加载更多的同一列表保留选中
                                        if (FragmentTbCollect.this.map.size() != dataBean.size()) {
                                            FragmentTbCollect.this.map.clear();
                                            myadapter.initMap();
                                        }
                                        myadapter.notifyDataSetChanged();
                                        break;
                                }
                            }
                        }
                    }
                });

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //初始化视图和上下文
        View main = inflater.inflate(R.layout.fragment_tb_collect, container, false);
        xrvMain = main.findViewById(R.id.xrv_main);
        llDelControl = main.findViewById(R.id.ll_del_control);
        rbAll = main.findViewById(R.id.rb_all);
        tvDel = main.findViewById(R.id.tv_del);
        this.context = getActivity();
        return main;
    }

    /**
     * Reads dataBean and the fragment's map directly instead of keeping its own copies, so
     * dataBean must be set before it is built.
     */
    private class UserTbCollectAdapter extends RecyclerView.Adapter<TbViewHolder> {
        /**
         * Starts hidden; each setShowBox call flips it.
         */
        private boolean isshowBox = false;

        public UserTbCollectAdapter() {
            initMap();
        }

        /**
         * Puts false for 0 to size-1 without removing other keys, which is why the reload clears
         * the map before calling this.
         */
        private void initMap() {
            for (int i = 0; i < dataBean.size(); i++) {
                map.put(i, false);
            }
        }

        @NonNull
        @Override
        public TbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tb_collect_list, parent, false);
            return new TbViewHolder(view);
        }

        public void setShowBox() {
            isshowBox = !isshowBox;
        }

        /**
         * Flips the stored selection for one row and redraws only that row; the position must
         * already be a key in map.
         */
        public void setSelectItem(int position) {
            if (map.get(position)) {
                map.put(position, false);
            } else {
                map.put(position, true);
            }
            notifyItemChanged(position);
        }

        @Override
        public void onBindViewHolder(@NonNull TbViewHolder viewHolder, int position) {
            // Captured as final so the failure callback can build its fallback URL after this
            // method has returned.
            final String pic = dataBean.get(position).getMainPic();
            // A recycled row cancels its earlier requests and drops their picture first, so a load
            // still running for the previous item cannot set that item's picture here.
            Glide.with(context).clear(viewHolder.picTarget);
            Glide.with(context).clear(viewHolder.ivGoodsPic);
            viewHolder.ivGoodsPic.setImageResource(R.mipmap.load_pic_square);
            // The URL gets "https:" in front unless it already starts with https, then a
            // "_400x400" suffix; a value starting with "//" therefore becomes an https address.
            // Keeping the target in the holder is what lets the next bind of this row cancel it.
            viewHolder.picTarget = Glide.with(context).asBitmap()
                    .load((dataBean.get(position).getMainPic().startsWith("https") ? "" : "https:") + dataBean.get(position).getMainPic() + "_400x400")
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.load_pic_square))
                    .into(new SimpleTarget<Bitmap>() {
                              @Override
                              public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                  Log.e(JalvorioApplication.LOG_FLAG, "图片加载失败，重新加载!");
                                  // The fallback asks for the _350x350 size with the same prefix
                                  // rule and loads it straight into the view.
                                  Glide.with(context).load((pic.startsWith("https") ? "" : "https:") + pic + "_350x350")
                                          .into(viewHolder.ivGoodsPic);
                                  super.onLoadFailed(errorDrawable);
                              }

                              @Override
                              public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                  viewHolder.ivGoodsPic.setImageBitmap(resource);
                              }
                          }
                    );
            viewHolder.title.setText(dataBean.get(position).getTitle());
            viewHolder.tvQuan.setText(" " + dataBean.get(position).getCouponPrice() + "元券 ");
            viewHolder.tvPrice.setText("¥" + dataBean.get(position).getActualPrice() + "元");
            viewHolder.shopName.setText(dataBean.get(position).getShopName());
            viewHolder.ninengzhuan.setText("　你能赚" + dataBean.get(position).getCommission() + "元　");

            viewHolder.salesNum.setText(String.valueOf(dataBean.get(position).getMonthSales()) + "人已购");
            // The listener is replaced before setChecked below, so the change made while binding
            // writes to this position rather than to the position the recycled row showed before;
            // that write stores the value just read from map.
            viewHolder.rbItemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    map.put(position, isChecked);
                }
            });
            // Rows beyond the keys set by initMap get a false entry on their first bind.
            if (map.get(position) == null) {//采用懒加载
                map.put(position, false);
            }
            if (isshowBox) {//显示选择框
                viewHolder.rlCheck.setVisibility(View.VISIBLE);
            } else {//隐藏选择框
                // INVISIBLE keeps the checkbox area's space, so row content does not shift when
                // editing is turned on or off.
                viewHolder.rlCheck.setVisibility(View.INVISIBLE);
            }
            viewHolder.rbItemCheck.setChecked(map.get(position));
        }

        @Override
        public int getItemCount() {
            return dataBean.size();
        }
    }

    private class TbViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlCheck;
        public CheckBox rbItemCheck;
        private RoundedImageView ivGoodsPic;
        private TextView title;
        private TextView tvQuan;
        private TextView tvPrice;
        private TextView shopName;
        private TextView ninengzhuan;
        private TextView salesNum;
        /**
         * Holds the running bitmap request for this row so onBindViewHolder can cancel it when the
         * row is reused.
         */
        private SimpleTarget<Bitmap> picTarget;

        public TbViewHolder(@NonNull View itemView) {

            super(itemView);
            rlCheck = itemView.findViewById(R.id.rl_check);
            rbItemCheck = itemView.findViewById(R.id.rb_item_check);
            ivGoodsPic = itemView.findViewById(R.id.iv_goods_pic);
            title = itemView.findViewById(R.id.title);
            shopName = itemView.findViewById(R.id.shop_name);
            tvQuan = itemView.findViewById(R.id.tv_quan);
            tvPrice = itemView.findViewById(R.id.tv_price);
            ninengzhuan = itemView.findViewById(R.id.ninengzhuan);
            salesNum = itemView.findViewById(R.id.sales_num);
        }
    }
}
