/*
 * Shows the logistics history of one order as a plain text list. onCreate wires the back button
 * and calls requestWuliu with the ORDER_ID extra, which posts to the order-detail endpoint with
 * the user's token. On code 200 each recordList entry becomes one row: its remark, then its
 * creation time on the next line. A new ArrayAdapter over those strings is set on the list view,
 * in the order the server sends them. Non-200 answers and network errors leave the list empty, and
 * errors are logged.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MangerOrderDetailBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 物流信息: the logistics records (recordList of the order detail, newest first) of the ORDER_ID
 * extra.
 */
public class ActivityMangerOrderWuliu extends BaseActivity {
    private Context mcontext;
    private TextView tvBack;
    private ListView lvWuliu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_order_wuliu);
        tvBack = findViewById(R.id.tv_back);
        lvWuliu = findViewById(R.id.lv_wuliu);
        mcontext = this;
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requestWuliu(getIntent().getStringExtra("ORDER_ID"));
    }

    private void requestWuliu(String order_id) {
        // The full order-detail request is reused, but only its logistics records are read.
        String url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_ORDER_DETAIL;
        Map<String, String> map = new HashMap<>();
        map.put("id", order_id);
        OkHttpUtils.post().url(url).addHeader("token", JalvorioApplication.getUserToken()).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "物流信息网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    MangerOrderDetailBean bean = JSON.parseObject(response, MangerOrderDetailBean.class);
                    if (bean.getCode() == 200) {
                        List<String> records = new ArrayList<>();
                        for (MangerOrderDetailBean.DataBean.RecordListBean record : bean.getData().getRecordList()) {
                            // For example, remark "X" and time "T" become the single string
                            // "X\nT", which simple_list_item_1 shows on two lines.
                            records.add(record.getRemk() + "\n" + record.getCreateTime());
                        }
                        // A fresh adapter is set for each answer; the records are requested only
                        // once, from onCreate.
                        lvWuliu.setAdapter(new ArrayAdapter<>(mcontext, android.R.layout.simple_list_item_1, records));
                    }
                }
            }
        });
    }
}
