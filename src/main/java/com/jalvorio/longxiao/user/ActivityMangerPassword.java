/*
 * Lets the logged-in merchant change the back-office password. The submit handler checks that both
 * fields are filled, then requestPassword posts the shop id with the old and new password and
 * reads the JSON answer as a map. A code of 200 shows a success toast and closes the screen; any
 * other code shows the server's msg and leaves the form open. The context field is set in initview
 * and used by every toast, including those raised from the network callback.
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
 * 修改密码 of the merchant back-office login: the old and the new password.
 */
public class ActivityMangerPassword extends BaseActivity {
    private Context mcontext;
    private TextView tvBack;
    private EditText etOldPwd;
    private EditText etNewPwd;
    private TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_password);
        initview();
        initlistener();
    }

    private void initview() {
        tvBack = findViewById(R.id.tv_back);
        etOldPwd = findViewById(R.id.et_old_pwd);
        etNewPwd = findViewById(R.id.et_new_pwd);
        tvSubmit = findViewById(R.id.tv_submit);
        // Assigned before initlistener runs, since the click handlers and the response callback
        // toast through it.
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
                // Only empty fields are refused; a password of spaces passes and is sent as typed,
                // untrimmed.
                if (etOldPwd.getText().length() == 0 || etNewPwd.getText().length() == 0) {
                    Toast.makeText(mcontext, "请输入原密码和新密码!", Toast.LENGTH_SHORT).show();
                } else {
                    requestPassword();
                }
            }
        });
    }

    private void requestPassword() {
        String url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_PASSWORD_CHANGE;
        Map<String, String> map = new HashMap<>();
        // The id sent is the shop id from JalvorioApplication, whereas the merchant application
        // screen sends the user id.
        map.put("id", JalvorioApplication.getUserShopId());
        map.put("oldPwd", etOldPwd.getText().toString());
        map.put("newPwd", etNewPwd.getText().toString());
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged; the user sees no toast and the form stays as
                // it was.
                Log.e(JalvorioApplication.LOG_FLAG, "修改密码网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // A null body is ignored without any message to the user.
                if (response != null) {
                    Map<String, Object> map = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                    });
                    if ((Integer) map.get("code") == 200) {
                        Toast.makeText(mcontext, "密码修改成功!", Toast.LENGTH_SHORT).show();
                        // finish runs only on success, so after a refusal the typed passwords stay
                        // in place for correction.
                        finish();
                    } else {
                        Toast.makeText(mcontext, String.valueOf(map.get("msg")), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
