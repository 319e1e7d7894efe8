/*
 * Lists the user's refund requests. onCreate attaches RefundAdapter over databean and calls
 * requestRefundList once. The answer is parsed into MallRefundListBean and, on code 200, its
 * entries are appended to databean and the adapter redraws. RefundAdapter reads databean by
 * position and fills the order-item layout, reusing its fields for refund data: the order id in
 * the shop-name slot, the state label in the shipping slot, the reason in the spec slot, then the
 * creation time and the amount. Non-200 answers and network errors leave the list empty; errors
 * are logged.
 */
package com.jalvorio.longxiao.mall;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MallRefundListBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 售后: the user's refund requests, newest first, each with its order's goods.
 */
public class ActivityMallRefundList extends BaseActivity {

    /**
     * Labels indexed by the refund's status, so getStatus must return 0, 1 or 2: 0 is under
     * review, 1 refunded, 2 rejected.
     */
    private static final String[] STATES = {"退款审核中", "已退款", "退款被拒绝"};

    private Context context;
    private RecyclerView recyclerview;
    /**
     * Rows the adapter shows; filled only by the network callback.
     */
    private List<MallRefundListBean.DataBean> databean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list);
        context = this;
        ((TextView) findViewById(R.id.tv_title)).setText("退款/售后");
        findViewById(R.id.rl_parent).setOnClickListener(v -> finish());
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setAdapter(new RefundAdapter());
        requestRefundList();
    }

    private void requestRefundList() {
        OkHttpUtils.post().url(CommConfig.URL_MALL_BASE + CommConfig.MALL_REFUND_LIST).addHeader("token", JalvorioApplication.getUserToken()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "售后网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                MallRefundListBean bean = JSON.parseObject(response, MallRefundListBean.class);
                if (bean.getCode() == 200) {
                    // Appends without clearing; the list is requested only once, from onCreate, so
                    // rows are not doubled.
                    databean.addAll(bean.getData());
                    // The whole list is redrawn because the adapter cannot tell which rows are
                    // new.
                    recyclerview.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    private class RefundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mall_myorder, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is made; views are looked up
            // through itemView on each bind instead of being cached.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MallRefundListBean.DataBean refund = databean.get(position);
            View view = holder.itemView;
            Glide.with(context).load(refund.getGoodImage()).apply(new RequestOptions().placeholder(R.mipmap.load_pic_square))
                    .into((ImageView) view.findViewById(R.id.iv_goods_pic));
            ((TextView) view.findViewById(R.id.tv_shop_name)).setText("订单号：" + refund.getOrderId());
            ((TextView) view.findViewById(R.id.tv_goods_fahuo)).setText(STATES[refund.getStatus()]);
            ((TextView) view.findViewById(R.id.tv_dec)).setText(refund.getGoodName());
            ((TextView) view.findViewById(R.id.tv_guige)).setText("原因：" + refund.getReason());
            ((TextView) view.findViewById(R.id.tv_total)).setText(refund.getCreateTime());
            ((TextView) view.findViewById(R.id.tv_total_price)).setText("退款金额：￥" + refund.getAmount());
        }

        @Override
        public int getItemCount() {
            return databean.size();
        }
    }
}
