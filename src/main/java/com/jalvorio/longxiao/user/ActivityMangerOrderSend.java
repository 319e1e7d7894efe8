/*
 * Lets a merchant ship an order by entering the express company and tracking number. onCreate
 * reads ORDER_ID once into order_id before wiring the views. The submit listener requires both
 * fields to be non-empty, then requestSend posts the id, company and number with the user's token
 * to the shipping endpoint. The answer is parsed into a plain map: code 200 shows a toast and
 * closes the screen, other codes show the msg value, and network errors are only logged.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单发货: the express company and number ship the order of the ORDER_ID extra (it becomes 待收货
 * with a logistics record).
 */
public class ActivityMangerOrderSend extends BaseActivity {
    private Context mcontext;
    private TextView tvBack;
    private EditText etCompany;
    private EditText etNumber;
    private TextView tvSubmit;
    /**
     * Read once in onCreate; requestSend sends it as the id param.
     */
    private String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_order_send);
        order_id = getIntent().getStringExtra("ORDER_ID");
        initview();
        initlistener();
    }

    private void initview() {
        tvBack = findViewById(R.id.tv_back);
        etCompany = findViewById(R.id.et_company);
        etNumber = findViewById(R.id.et_number);
        tvSubmit = findViewById(R.id.tv_submit);
        mcontext = this;
    }

    private void initlistener() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raw length is checked, so fields of only spaces count as filled, and both
                // values are sent untrimmed.
                if (etCompany.getText().length() == 0 || etNumber.getText().length() == 0) {
                    Toast.makeText(mcontext, "请填写快递公司和快递单号!", Toast.LENGTH_SHORT).show();
                } else {
                    requestSend();
                }
            }
        });
    }

    private void requestSend() {
        String url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_ORDER_SEND;
        Map<String, String> map = new HashMap<>();
        map.put("id", order_id);
        map.put("expressName", etCompany.getText().toString());
        map.put("expressNo", etNumber.getText().toString());
        OkHttpUtils.post().url(url).addHeader("token", JalvorioApplication.getUserToken()).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "商户发货网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    // The answer is parsed into a generic map, so values arrive as plain Objects
                    // and must be cast.
                    Map<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    // fastjson turns a small JSON integer into an Integer, so the cast and
                    // unboxing compare the numeric code with 200.
                    if ((Integer) map.get("code") == 200) {
                        Toast.makeText(mcontext, "发货成功!", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // String.valueOf turns a missing msg into the text "null" rather than
                        // throwing.
                        Toast.makeText(mcontext, String.valueOf(map.get("msg")), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
