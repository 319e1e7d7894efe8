/*
 * Collects a merchant application and sends it. The submit handler requires shop title, contact
 * name and phone to be non-empty, then requestRegister posts them with the logged-in user's id.
 * The answer is parsed into MangerStatusDataBean. Code 200 opens ActivityMangerStatusSubmit and
 * finishes this screen, so Back from there does not return to the filled form. Any other code
 * shows one fixed failure toast without the server's reason, and a network error is only logged.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MangerStatusDataBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 商户入驻申请: shop name, contact and phone make an application; the status then becomes 3
 * (under review) and the submitted screen opens.
 */
public class ActivityMangerRegister extends BaseActivity {
    private Context mcontext;
    private TextView tvBack;
    private EditText etTitle;
    private EditText etName;
    private EditText etPhone;
    private TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_register);
        initview();
        initlistener();
    }

    private void initview() {
        tvBack = findViewById(R.id.tv_back);
        etTitle = findViewById(R.id.et_title);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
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
                // Only length is checked: the phone is not tested for digits or format here, and
                // fields of spaces pass.
                if (etTitle.getText().length() == 0 || etName.getText().length() == 0 || etPhone.getText().length() == 0) {
                    Toast.makeText(mcontext, "请填写完整的申请信息!", Toast.LENGTH_SHORT).show();
                } else {
                    requestRegister();
                }
            }
        });
    }

    private void requestRegister() {
        // Unlike the password change, this posts to URL_BASE rather than URL_MALL_BASE, and
        // identifies the applicant by getUserId_2.
        String url = CommConfig.URL_BASE + CommConfig.MANGER_REGISTER;
        Map<String, String> map = new HashMap<>();
        map.put("userId", JalvorioApplication.getUserId_2());
        map.put("title", etTitle.getText().toString());
        map.put("name", etName.getText().toString());
        map.put("phone", etPhone.getText().toString());
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "商户申请网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    // Only getCode is read from the bean on this path; its data part is not used.
                    MangerStatusDataBean bean = JSON.parseObject(response, MangerStatusDataBean.class);
                    if (bean.getCode() == 200) {
                        // The next screen is started before finish so that closing this form
                        // leaves the submitted screen in its place rather than the previous one.
                        startActivity(new Intent(mcontext, ActivityMangerStatusSubmit.class));
                        finish();
                    } else {
                        // The server's own message is not shown; every refusal gets this same
                        // text.
                        Toast.makeText(mcontext, "申请失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
