/*
 * Shows the user's cart and lets each line be removed or checked out. onCreate builds the list,
 * wires the back button and calls requestCartList. On code 200 that request replaces databean,
 * redraws, and shows a toast when the cart is empty. deleteLine posts a line's id and, on code 200
 * only, calls requestCartList again, so the list is rebuilt from the server rather than edited
 * locally. CartAdapter fills the order-item layout for each line, computes the line total, and
 * wires the buttons that call deleteLine or open ActivityMallSubmitOrder. Every request sends the
 * user's token; failures are only logged.
 */
package com.jalvorio.longxiao.mall;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MallCartListBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The user's cart, one row per goods and SKU. 删除 removes a line; 结算 checks that line out
 * (ActivityMallSubmitOrder with the goods extras and shopCartId).
 */
public class ActivityMallShopCart extends BaseActivity {

    private Context context;
    private RecyclerView recyclerview;
    /**
     * Replaced in full on each cart refresh; the adapter and the row button lambdas read lines
     * from it.
     */
    private List<MallCartListBean.DataBean> databean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list);
        initview();
        findViewById(R.id.rl_parent).setOnClickListener(v -> finish());
        requestCartList();
    }

    private void initview() {
        context = this;
        ((TextView) findViewById(R.id.tv_title)).setText("购物车");
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setAdapter(new CartAdapter());
    }

    private void requestCartList() {
        OkHttpUtils.post().url(CommConfig.URL_MALL_BASE + CommConfig.MALL_CART_LIST).addHeader("token", JalvorioApplication.getUserToken()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "购物车网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                MallCartListBean bean = JSON.parseObject(response, MallCartListBean.class);
                if (bean.getCode() == 200) {
                    // Clearing matters because this runs again after each delete; without it the
                    // remaining lines would be appended a second time.
                    databean.clear();
                    databean.addAll(bean.getData());
                    recyclerview.getAdapter().notifyDataSetChanged();
                    if (databean.size() == 0) {
                        Toast.makeText(context, "购物车是空的!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Removes one cart line by its id; the row stays on screen until the refetch that follows a
     * 200 answer.
     */
    private void deleteLine(String cartId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", cartId);
        OkHttpUtils.post().url(CommConfig.URL_MALL_BASE + CommConfig.MALL_CART_DEL).addHeader("token", JalvorioApplication.getUserToken()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "购物车网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // A non-200 answer is ignored with no message, and the list is left as it was.
                if (JSON.parseObject(response).getIntValue("code") == 200) {
                    requestCartList();
                }
            }
        });
    }

    private class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mall_myorder, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MallCartListBean.DataBean line = databean.get(position);
            View view = holder.itemView;
            // The total below is price times count rounded to two decimals: price "19.99" and num
            // "3" give 59.97000000000001, times 100 rounds to 5997, and dividing by 100.0 gives
            // 59.97. Both values must be numeric strings, since Double.parseDouble and
            // Integer.parseInt throw NumberFormatException otherwise.
            Glide.with(context).load(line.getGoodAvatarUrl()).apply(new RequestOptions().placeholder(R.mipmap.load_pic_square))
                    .into((ImageView) view.findViewById(R.id.iv_goods_pic));
            ((TextView) view.findViewById(R.id.tv_shop_name)).setText(line.getBusinessName());
            ((TextView) view.findViewById(R.id.tv_dec)).setText(line.getGoodName());
            ((TextView) view.findViewById(R.id.tv_guige)).setText(line.getGoodSkuName());
            ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + line.getGoodSkuPrice());
            ((TextView) view.findViewById(R.id.tv_shuliang)).setText("x" + line.getNum());
            ((TextView) view.findViewById(R.id.tv_total)).setText("共" + line.getNum() + "件商品");
            ((TextView) view.findViewById(R.id.tv_total_price)).setText("合计：￥"
                    + Math.round(Double.parseDouble(line.getGoodSkuPrice()) * Integer.parseInt(line.getNum()) * 100) / 100.0);
            // The item layout's two buttons are labelled and made visible here to serve as 删除 and
            // 结算.
            TextView tvDel = view.findViewById(R.id.tv_btn_1);
            tvDel.setText("删除");
            tvDel.setVisibility(View.VISIBLE);
            // line is captured on each bind, so after views are recycled the delete still targets
            // the line the row now shows.
            tvDel.setOnClickListener(v -> deleteLine(line.getId()));
            TextView tvBuy = view.findViewById(R.id.tv_btn_2);
            tvBuy.setText("结算");
            tvBuy.setVisibility(View.VISIBLE);
            // Each field goes as a string extra, plus shopCartId for the cart line; the cart is
            // fetched only in onCreate and after a delete, so it is not refreshed on returning
            // from checkout.
            tvBuy.setOnClickListener(v -> {
                Intent intent = new Intent(context, ActivityMallSubmitOrder.class);
                intent.putExtra("goodId", line.getGoodId());
                intent.putExtra("goodAvatarUrl", line.getGoodAvatarUrl());
                intent.putExtra("businessId", line.getBusinessId());
                intent.putExtra("goodSkuPrice", line.getGoodSkuPrice());
                intent.putExtra("goodSkuName", line.getGoodSkuName());
                intent.putExtra("businessName", line.getBusinessName());
                intent.putExtra("num", line.getNum());
                intent.putExtra("goodName", line.getGoodName());
                intent.putExtra("goodSkuId", line.getGoodSkuId());
                intent.putExtra("shopCartId", line.getId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return databean.size();
        }
    }
}
