/*
 * Shows the user's mall favourites in a list, lets rows be ticked in an edit mode and deletes the
 * ticked items on the server. The list request fills dataBean, and the first successful load also
 * creates the adapter. The adapter, the select-all box and the delete button all read and write
 * the shared map, which holds one Boolean per list position. After a delete succeeds, the list is
 * fetched again and refilled in place. The selection is reset when the new list has a different
 * length.
 */
package com.jalvorio.longxiao.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MallCollectListBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FragmentMallCollect extends Fragment {
    private XRecyclerView xrvMain;
    private List<MallCollectListBean.DataBean> dataBean;
    private UserMallCollectAdapter myadapter;
    private LinearLayout llDelControl;
    private CheckBox rbAll;
    private TextView tvDel;
    private Context context;
    /**
     * Selection state keyed by adapter position. Callers walk it as map.get(i) for i below
     * map.size(), so the keys must run from 0 without gaps; initMap and the reset in
     * requestMallCollect keep that true.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Fragment calls onCreateView before this, so the views and context that initdata uses are
        // already bound.
        initdata();
        initlistener();
    }

    /**
     * Both branches toggle the adapter's checkbox flag rather than set it, so the boxes flip on
     * each call; choose only picks the panel visibility. Other values of choose do nothing, and so does any
     * call before the first list response has created myadapter (a failed load).
     */
    public void switchEdit(int choose) {
        if (myadapter == null) {
            return;
        }
        if (choose == 1) {
            llDelControl.setVisibility(View.VISIBLE);
            myadapter.setShowBox();
            myadapter.notifyDataSetChanged();
        } else if (choose == 2) {
            llDelControl.setVisibility(View.GONE);
            myadapter.setShowBox();
            myadapter.notifyDataSetChanged();
        }
    }

    private void initlistener() {
        rbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the box's new state into every entry from 0 to map.size() - 1 and redraws
                // the list, so each row's checkbox follows the select-all box. An empty map
                // changes nothing.
                if (isChecked) {
                    for (int i = 0; i < map.size(); i++) {
                        map.put(i, true);
                        myadapter.notifyDataSetChanged();
                    }
                }
                if (isChecked == false) {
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
                // The confirm dialog opens only when at least one row is ticked; otherwise a toast
                // asks the user to pick one.
                if (check_map_select()) {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setContentText("确定删除选定的收藏商品吗？")
                            .setCancelText("取消")
                            .setConfirmText("确定")
                            .showCancelButton(true)
                            .setConfirmClickListener(sDialog -> {
                                // Joins the ids of ticked rows in position order with commas. For
                                // example, if rows 0 and 2 are ticked with ids "11" and "13", the
                                // result is "11,13". Map index i is used as an index into
                                // dataBean, so the map and the list must have the same length.
                                String goodsIdMan = "";
                                for (int i = 0; i < map.size(); i++) {
                                    if (map.get(i)) {
                                        if ("".equals(goodsIdMan)){
                                            goodsIdMan = dataBean.get(i).getId();
                                        } else {
                                            goodsIdMan = goodsIdMan + "," + dataBean.get(i).getId();
                                        }
                                    }
                                }
                                Log.e(JalvorioApplication.LOG_FLAG, goodsIdMan);
                                // The dialog is closed before the request is sent; the request
                                // runs asynchronously and reports back through its callback.
                                sDialog.dismiss();
                                requestDelMallCollect(goodsIdMan);
                            }).show();
                } else {
                    AppUtils.ToastCustom(context, "请你至少选中一项后执行此操作!", 0);
                }
            }
        });
    }

    private void requestDelMallCollect(String goodsIdMan) {
        String url_base = CommConfig.URL_MALL_BASE;
        String url = url_base + CommConfig.MALL_COLLECT_DEL;
        Map<String, String> params = new HashMap<>();
        // The whole comma-joined id string goes in one form field, so a single request deletes
        // every ticked item.
        params.put("goodIdJson", goodsIdMan);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);
        postFormBuilder.params(params).addHeader("token", JalvorioApplication.getUserToken()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "收藏网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    Log.e(JalvorioApplication.LOG_FLAG, "收藏网络返回：" + response);
                    // The body is parsed to a JSONObject, turned back into a string and parsed
                    // again into a plain map so that the "code" field can be read as an Integer.
                    JSONObject jsonObject = JSON.parseObject(response);
                    String unicodeString = String.valueOf(jsonObject);
                    HashMap<String, Object> result_map = JSON.parseObject(unicodeString, new TypeReference<HashMap<String, Object>>() {});
                    Integer code = (Integer) result_map.get("code");
                    // Only code 200 shows the success toast and reloads the list. Other codes do
                    // nothing visible, and a network error is only logged.
                    if (code == 200) {
                        AppUtils.ToastCustom(context, "删除收藏成功!", 0);
                        // Mode 2 refills the existing list in place, so the current adapter stays
                        // attached; the selection is reset for the shorter list.
                        requestMallCollect(2);
                    }
                }
            }
        });
    }

    /**
     * Returns true when at least one row is selected. An empty map returns
     * false.
     */
    private boolean check_map_select() {
        // Stops at the first ticked entry. It reads keys 0 to size - 1, so it depends on the
        // contiguous keys kept in map.
        boolean isselect = false;
        for (int i=0; i<map.size(); i++) {
            if (map.get(i)) {
                isselect = true;
                break;
            }
        }
        return isselect;
    }

    private void initdata() {
        //        设置recycleview样式
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        xrvMain.setLayoutManager(mLayoutManager);

        xrvMain.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row gets 20 px below it; only the child at position 0 also gets 20 px
                // above it, so the first row is not flush with the top.
                outRect.bottom = 20;

                if (parent.getChildPosition(view) == 0) {
                    outRect.top = 20;
                }
            }
        });

        xrvMain.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, which is why onRefresh below is left empty.
        xrvMain.setPullRefreshEnabled(false);
        xrvMain.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more fetches the same full list again in mode 2 and refills it. The footer
                // is closed at once because the request is asynchronous and does not block here.
                requestMallCollect(2);
                xrvMain.loadMoreComplete();
            }
        });
        // The first load uses mode 1, which creates and attaches the adapter; mode 2 needs
        // dataBean and myadapter to exist already.
        requestMallCollect(1);
    }

    /**
     * Fetches the full favourites list. Mode 1 replaces dataBean and builds a new adapter; mode 2
     * empties the current dataBean and fills it with the response so the attached adapter keeps
     * its list reference. Other mode values ignore the data.
     */
    private void requestMallCollect(int mode) {
        //执行加载动画
        ProgressDialog dialog = ProgressDialog.show(getContext(),"请稍候","请求中...");

        String url_base = CommConfig.URL_MALL_BASE;
        String url = url_base + CommConfig.MALL_COLLECT_LIST;
        OkHttpUtils.post().url(url).addHeader("token", JalvorioApplication.getUserToken()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "收藏网络返回失败");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                if (response != null) {
                    MallCollectListBean mallCollectListBean = JSON.parseObject(response, MallCollectListBean.class);
                    // A body that does not carry code 200 leaves the list and the adapter
                    // unchanged.
                    if (mallCollectListBean.getCode() == 200) {
                        switch (mode) {
                            case 1:
                                dataBean = mallCollectListBean.getData();
                                // The adapter constructor fills map with false for each row of the
                                // new dataBean.
                                myadapter = new UserMallCollectAdapter();
                                xrvMain.setAdapter(myadapter);
                                break;
                            case 2:
                                dataBean.clear();
                                dataBean.addAll(mallCollectListBean.getData());
                                // A list of another length (after a delete) resets the selection;
                                // the same list (load more) keeps it.
                                if (map.size() != dataBean.size()) {
                                    // The map is cleared first because initMap only writes indexes
                                    // up to the new size; without clearing, stale higher keys
                                    // would remain and be counted by the map.size() loops.
                                    map.clear();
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views here and keeps the hosting activity as the context that dialogs, toasts,
        // Glide and the adapter use later.
        View view = inflater.inflate(R.layout.fragment_tb_collect, container, false);
        xrvMain = view.findViewById(R.id.xrv_main);
        llDelControl = view.findViewById(R.id.ll_del_control);
        rbAll = view.findViewById(R.id.rb_all);
        tvDel = view.findViewById(R.id.tv_del);

        context = getActivity();
        return view;
    }

    /**
     * Draws one row per dataBean entry. Each row's checkbox is read from and written back to the
     * fragment's map at the row's position; isshowBox controls whether the checkbox area is
     * visible.
     */
    private class UserMallCollectAdapter extends RecyclerView.Adapter<MallViewHolder> {
        private boolean isshowBox;

        public UserMallCollectAdapter() {
            this.isshowBox = false;
            // initMap runs while constructing, so every current row has a false entry before the
            // first bind.
            initMap();
        }

        private void initMap() {
            // Writes false for indexes 0 to dataBean.size() - 1 and leaves any other keys in
            // place.
            for (int i = 0; i < dataBean.size(); i++) {
                map.put(i, false);
            }
        }

        @NonNull
        @Override
        public MallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MallViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mall_collect_list, parent, false));
        }

        public void setShowBox() {
            //          改变显示编辑框
            this.isshowBox = !this.isshowBox;
        }

        /**
         * Flips the stored flag for one position and redraws only that row.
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
        public void onBindViewHolder(@NonNull MallViewHolder holder, int position) {

            // The placeholder image is shown while the product picture loads.
            Glide.with(context)
                    .asBitmap()
                    .load(dataBean.get(position).getAvatarUrl())
                    .apply(new RequestOptions().placeholder(R.mipmap.load_pic_square))
                    .into(holder.ivPic);
            // Set only when present, because String.valueOf on a null object would display "null";
            // a missing one is cleared, so a recycled holder does not keep the previous row's text.
            if (dataBean.get(position).getName() != null) {
                holder.tvDec.setText(String.valueOf(dataBean.get(position).getName()));
            } else {
                holder.tvDec.setText("");
            }

            if (dataBean.get(position).getBusinessName() != null) {
                holder.tvShopname.setText(String.valueOf(dataBean.get(position).getBusinessName()));
            } else {
                holder.tvShopname.setText("");
            }

            // The sale price is shown after a yuan sign, using String.valueOf of whatever
            // getSalePrice returns.
            holder.tvPrice.setText("￥" + String.valueOf(dataBean.get(position).getSalePrice()));

            // The listener is replaced before setChecked below. A recycled holder's old listener
            // would otherwise write this row's checked state into the previous row's position.
            // With the new listener, setChecked only writes back the value it reads from map.
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    map.put(position, isChecked);
                }
            });

            // A position with no entry gets false, so the Boolean read by setChecked is never
            // unboxed from null.
            if (map.get(position) == null) {
                map.put(position, false);
            }

            if (isshowBox) {
                holder.llSelect.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the checkbox area's space so the row layout does not
                // shift when edit mode toggles.
                holder.llSelect.setVisibility(View.INVISIBLE);
            }

            holder.cbSelect.setChecked(map.get(position));
        }

        @Override
        public int getItemCount() {
            return dataBean.size();
        }
    }

    /**
     * Holds the row views found once per inflated item layout, so binding does not search for them
     * again.
     */
    private class MallViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llSelect;
        private CheckBox cbSelect;
        private TextView tvShopname, tvDec, tvPrice;
        private ImageView ivPic;

        public MallViewHolder(@NonNull View itemView) {
            super(itemView);
            llSelect = itemView.findViewById(R.id.ll_select);
            cbSelect = itemView.findViewById(R.id.cb_select);
            tvShopname = itemView.findViewById(R.id.tv_shopname);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvDec = itemView.findViewById(R.id.tv_dec);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
