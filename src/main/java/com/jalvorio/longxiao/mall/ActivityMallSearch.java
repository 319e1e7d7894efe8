/*
 * Searches mall goods by keyword and lists the matches. initview reveals the search bar on the
 * shared list layout and attaches SearchAdapter over databean. initlistener wires the back button
 * and the search button, which trims the keyword, refuses empty input and calls requestSearch.
 * Each successful answer replaces databean as a whole, so repeated searches do not pile up rows,
 * and an empty result shows a toast. Tapping a row opens ActivityMallItemDetail with that goods'
 * id.
 */
package com.jalvorio.longxiao.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MallCollectListBean;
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
 * Mall goods search: the goods whose name holds the keyword (the answer has the shape of the mall
 * favourites list). A row opens the goods detail.
 */
public class ActivityMallSearch extends BaseActivity {

    private Context context;
    private EditText etSearch;
    private RecyclerView recyclerview;
    /**
     * The rows shown; each successful search replaces them, and the adapter reads them by
     * position.
     */
    private List<MallCollectListBean.DataBean> databean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list);
        initview();
        initlistener();
    }

    private void initview() {
        context = this;
        ((TextView) findViewById(R.id.tv_title)).setText("商城搜索");
        // The search bar is hidden in the shared list layout and shown only on this screen.
        findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        etSearch = findViewById(R.id.et_search);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(context));
        recyclerview.setAdapter(new SearchAdapter());
    }

    private void initlistener() {
        findViewById(R.id.rl_parent).setOnClickListener(v -> finish());
        findViewById(R.id.tv_search).setOnClickListener(v -> {
            // Trimming means a keyword of only spaces is refused like an empty one and never
            // reaches the server.
            String keyword = etSearch.getText().toString().trim();
            if (keyword.isEmpty()) {
                Toast.makeText(context, "请输入要搜索的商品!", Toast.LENGTH_SHORT).show();
                return;
            }
            requestSearch(keyword);
        });
    }

    private void requestSearch(String keyword) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // Unlike the cart and refund requests, this post adds no token header.
        OkHttpUtils.post().url(CommConfig.URL_MALL_BASE + CommConfig.MALL_SEARCH).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "商城搜索网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                MallCollectListBean bean = JSON.parseObject(response, MallCollectListBean.class);
                if (bean.getCode() == 200) {
                    // Clearing first makes each search show only its own results; without it,
                    // earlier results would stay above the new ones.
                    databean.clear();
                    databean.addAll(bean.getData());
                    recyclerview.getAdapter().notifyDataSetChanged();
                    // The adapter is updated before this check, so an empty result also clears the
                    // old rows before the toast appears.
                    if (databean.size() == 0) {
                        Toast.makeText(context, "没有找到相关商品!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mall_collect_list, parent, false);
            // The collect-list item's selection control is hidden because rows here are only
            // tapped to open the goods.
            view.findViewById(R.id.ll_select).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MallCollectListBean.DataBean goods = databean.get(position);
            View view = holder.itemView;
            Glide.with(context).load(goods.getAvatarUrl()).apply(new RequestOptions().placeholder(R.mipmap.load_pic_square))
                    .into((ImageView) view.findViewById(R.id.iv_pic));
            ((TextView) view.findViewById(R.id.tv_shopname)).setText(goods.getBusinessName());
            ((TextView) view.findViewById(R.id.tv_dec)).setText(goods.getName());
            ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + goods.getSalePrice());
            // goods is captured on each bind, so a recycled view gets a new listener for the row
            // it now shows.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(context, ActivityMallItemDetail.class);
                // The goods id is passed under the MALLITEMID key.
                intent.putExtra("MALLITEMID", goods.getId());
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return databean.size();
        }
    }
}
