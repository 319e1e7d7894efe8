/*
 * Sends a written review for one order and closes the screen once the server accepts it. onCreate
 * reuses the shared apply layout, reveals its text box and wires the submit button to submit.
 * submit checks the trimmed text, then posts it with the order id and the user's token and reads
 * the JSON answer. A code of 200 shows a success toast and finishes; any other code shows the
 * server's msg. A network error is only logged, so the screen stays open for another try.
 */
package com.jalvorio.longxiao.mall;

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
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Review of a completed order (extra ORDER_ID): the text is sent, then the screen closes.
 */
public class ActivityMallOrderAssess extends BaseActivity {

    /**
     * Kept as a field so the toasts inside the anonymous network callback have a Context to use.
     */
    private Context context;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_apply);
        context = this;
        ((TextView) findViewById(R.id.tv_title)).setText("评价晒单");
        etContent = findViewById(R.id.et_content);
        // The apply layout is shared with the refund screen, so the text box is hidden until this
        // screen shows it.
        etContent.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_parent).setOnClickListener(v -> finish());
        findViewById(R.id.tv_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Trimming makes input of only spaces count as empty, so such a review is refused before
        // any request is made.
        String content = etContent.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(context, "请填写评价内容!", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The order id is read from the Intent at submit time rather than stored in onCreate.
        params.put("id", getIntent().getStringExtra("ORDER_ID"));
        params.put("content", content);
        OkHttpUtils.post().url(CommConfig.URL_MALL_BASE + CommConfig.MALL_ORDER_ASSESS).addHeader("token", JalvorioApplication.getUserToken()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "评价网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = JSON.parseObject(response);
                // fastjson's getIntValue gives 0 for a missing code, so an answer without a code
                // falls to the else branch and shows msg.
                if (object.getIntValue("code") == 200) {
                    Toast.makeText(context, "评价成功!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
