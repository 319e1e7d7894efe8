/*
 * Fetches the current user's money records from the server and lists each one's apply price and
 * apply time in a vertical list. onCreate reads the "TIXIAN_TYPE" extra. Only when that extra is
 * present does it set up the list and call initdata. initdata posts userId and type, parses the
 * JSON reply, stores the records in dataBeanList and then attaches a new adapter. The adapter
 * reads dataBeanList directly for its count and rows, so the list must be assigned before the
 * adapter is set.
 */
package com.jalvorio.longxiao.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.TiXianRecordDataBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityTiXianRecord extends BaseActivity {

    private ImageView ivBack;
    private RecyclerView recycler;
    private Context context;
    private RelativeLayout rlNodata;
    /**
     * Set only by a reply with code 200. The adapter reads this same list, so it stays null until
     * that reply arrives.
     */
    private List<TiXianRecordDataBean.DataBean.RecordsBean> dataBeanList;
    /**
     * Sent as the "type" request parameter. When it is null, no request is made at all.
     */
    private String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_tixian_record);

                ivBack = (ImageView) findViewById(R.id.iv_back);
                recycler = (RecyclerView) findViewById(R.id.xrecycler);
                rlNodata = (RelativeLayout) findViewById(R.id.rl_nodata);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityTiXianRecord.this.finish();
            }
        });

        context = this;

        Intent intent = getIntent();
        type = intent.getStringExtra("TIXIAN_TYPE");

        // With no extra, the list gets no layout manager and no adapter, so nothing is requested
        // or shown.
        if (type != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recycler.setLayoutManager(linearLayoutManager);

            initdata();
        }

    }

    private void initdata() {
        // The dialog is dismissed in both onError and onResponse, so it closes whether the request
        // fails or succeeds.
        final ProgressDialog dialog = ProgressDialog.show(this, "请稍候", "请求中...");

        String url = CommConfig.URL_BASE + CommConfig.USER_MONEY_RECORD;

        Map<String, String> params = new HashMap<>();
        params.put("userId", JalvorioApplication.getUserId_2());
        params.put("type", type);

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "提现记录数据网络返回失败");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissing before parsing means the dialog is already closed even if
                        // parsing the reply throws.
                        dialog.dismiss();
                        if (response != null) {
                            TiXianRecordDataBean dataBean = JSON.parseObject(response, TiXianRecordDataBean.class);
                            // Any code other than 200 leaves dataBeanList unset and attaches no
                            // adapter.
                            if (dataBean.getCode() == 200) {
                                dataBeanList = dataBean.getData().getRecords();
                                // The no-data layout is hidden only when at least one record
                                // exists. With zero records it keeps whatever visibility the
                                // layout gives it, and the adapter shows zero rows.
                                if (dataBeanList.size() > 0) {
                                    rlNodata.setVisibility(View.GONE);
                                }
                                // A new adapter is created on each successful reply and replaces
                                // any earlier one.
                                TiXianRecordAdapter tiXianRecordAdapter = new TiXianRecordAdapter();
                                recycler.setAdapter(tiXianRecordAdapter);
                            }
                        }
                    }
                });
    }

    /**
     * Holds the three text views of one row, so binding does not search the row's views again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView money;
        private TextView time;
        private TextView tvQuxiao;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            money = (TextView) itemView.findViewById(R.id.money);
            time = (TextView) itemView.findViewById(R.id.time);
            tvQuxiao = (TextView) itemView.findViewById(R.id.tv_quxiao);
        }
    }

    private class TiXianRecordAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_tixianrecord, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // String.valueOf turns the price into text whatever its type, e.g. 12.5 becomes
            // "12.5".
            holder.money.setText(String.valueOf(dataBeanList.get(position).getApplyPrice()));
            holder.time.setText(dataBeanList.get(position).getApplyTime());

            // Tapping this view only shows a toast. The record is left unchanged.
            holder.tvQuxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "你暂时无法取消此条记录!", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the size of the list from the last successful reply.
            return dataBeanList.size();
        }
    }
}
