/*
 * Lets the user send a free-text message. The send handler trims the input and refuses it if
 * nothing is left; otherwise postMessage posts it with the user id. The answer's code decides the
 * outcome: 200 gives a success toast and closes the screen, anything else a retry toast with the
 * text kept. Network errors are only logged, so the user then sees no feedback.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 用户留言: the user writes a message to the platform and sends it.
 */
public class ActivityUserMessage extends BaseActivity {
    private ImageView ivBack;
    private EditText etMessage;
    private TextView tvSend;
    private Context mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message);
        initview();
        initlistener();
    }

    private void initview() {
        ivBack = findViewById(R.id.iv_back);
        etMessage = findViewById(R.id.et_message);
        tvSend = findViewById(R.id.tv_send);
        // Assigned here and used by every toast, including those shown from the network callback.
        mcontext = this;
    }

    private void initlistener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input of only spaces counts as empty, and the trimmed text, not
                // the raw input, is what gets sent.
                String content = etMessage.getText().toString().trim();
                if (content.length() == 0) {
                    Toast.makeText(mcontext, "请输入留言内容!", Toast.LENGTH_SHORT).show();
                } else {
                    postMessage(content);
                }
            }
        });
    }

    private void postMessage(String content) {
        String url = CommConfig.URL_BASE + CommConfig.USER_MESSAGE_POST;
        Map<String, String> map = new HashMap<>();
        map.put("userId", JalvorioApplication.getUserId_2());
        map.put("content", content);
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "留言网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // getIntValue yields 0 when code is absent, so an answer without a code falls to
                // the failure toast rather than throwing.
                if (JSON.parseObject(response).getIntValue("code") == 200) {
                    Toast.makeText(mcontext, "留言提交成功!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The screen stays open with the text in place, so the user can send it again.
                    Toast.makeText(mcontext, "留言提交失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
