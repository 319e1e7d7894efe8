/*
 * Submits a refund request with one reason picked from a radio group and closes the screen when
 * the server accepts. The STATUS extra only changes the title. submit refuses when no button is
 * checked. Otherwise it posts the order id and the checked button's label with the user's token.
 * Code 200 toasts and finishes, other codes toast the server's msg, and network errors are only
 * logged.
 */
package com.jalvorio.longxiao.mall;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Refund request for a paid order (extras ORDER_ID, and STATUS "1" not shipped yet / "2" shipped):
 * the chosen reason is sent, then the screen closes.
 */
public class ActivityMallRefundSelect extends BaseActivity {

    private Context context;
    private RadioGroup rgReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_apply);
        context = this;
        ((TextView) findViewById(R.id.tv_title)).setText("2".equals(getIntent().getStringExtra("STATUS")) ? "申请退货退款" : "申请退款");
        rgReason = findViewById(R.id.rg_reason);
        // In the shared apply layout the radio group is hidden until this screen shows it; the
        // text box stays hidden here.
        rgReason.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_parent).setOnClickListener(v -> finish());
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // RadioGroup reports -1 when no button is checked, so the request is never sent without a
        // reason.
        if (rgReason.getCheckedRadioButtonId() == -1) {
            Toast.makeText(context, "请选择退款原因!", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderId", getIntent().getStringExtra("ORDER_ID"));
        // The reason sent is the visible label of the checked button, so editing a label's text in
        // the layout changes what the server receives.
        params.put("reason", ((RadioButton) findViewById(rgReason.getCheckedRadioButtonId())).getText().toString());
        OkHttpUtils.post().url(CommConfig.URL_MALL_BASE + CommConfig.MALL_REFUND_POST).addHeader("token", JalvorioApplication.getUserToken()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "申请退款网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = JSON.parseObject(response);
                if (object.getIntValue("code") == 200) {
                    Toast.makeText(context, "退款申请已提交!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
