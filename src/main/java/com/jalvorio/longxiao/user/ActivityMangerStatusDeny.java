/*
 * Reuses the submitted-status screen for a denied application. After the parent's onCreate builds
 * its views, it replaces the first message line and asks the server for the current user's
 * merchant status. When the answer has code 200 and a denial reason, the reason is shown with a 原因
 * prefix; otherwise the reason view keeps the visibility the layout gave it.
 */
package com.jalvorio.longxiao.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MangerStatusDataBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The submitted screen, telling that the application was denied and why (denyMsg of the merchant
 * status).
 */
public class ActivityMangerStatusDeny extends ActivityMangerStatusSubmit {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: the findViewById calls below rely on the layout the parent sets up in
        // its onCreate.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_msg1)).setText("很抱歉，你的商户申请未通过审核。");
        // final so the anonymous callback can capture it and fill it when the answer arrives.
        final TextView tvDenyMsg = findViewById(R.id.tv_deny_msg);
        Map<String, String> map = new HashMap<>();
        map.put("userId", JalvorioApplication.getUserId_2());
        OkHttpUtils.post().url(CommConfig.URL_BASE + CommConfig.MANGER_STATUS_GET).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "团长状态请求网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    MangerStatusDataBean bean = JSON.parseObject(response, MangerStatusDataBean.class);
                    // The null check keeps a 200 answer without a reason from showing the prefix
                    // followed by null.
                    if (bean.getCode() == 200 && bean.getData().getDenyMsg() != null) {
                        tvDenyMsg.setText("原因：" + bean.getData().getDenyMsg());
                        tvDenyMsg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
