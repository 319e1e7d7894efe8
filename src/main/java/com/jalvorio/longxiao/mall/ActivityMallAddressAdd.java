/*
 * Collects a delivery address in a form and posts it to a mall path with the user token. onCreate
 * binds the views, then calls initdata, which a subclass overrides to change the title, path and
 * params and to fill the fields. save checks the six text fields and the label choice, adds them
 * to params and posts; a 200 reply closes the screen with RESULT_OK, any other code toasts the
 * server's msg.
 */
package com.jalvorio.longxiao.mall;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;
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
 * New delivery address. The form (activity_mall_address_add) is shared with
 * ActivityMallAddressModify, which fills it from its extras and saves to its own path. Saving
 * returns RESULT_OK so that the address list reloads.
 */
public class ActivityMallAddressAdd extends BaseActivity {

    /**
     * Protected so that a subclass's initdata can set the title and fill these fields.
     */
    protected Context context;
    protected TextView tvTitle;
    protected EditText etName;
    protected EditText etPhone;
    protected EditText etProvince;
    protected EditText etCity;
    protected EditText etCounty;
    protected EditText etAddr;
    private RadioGroup rgLb;
    private CheckBox cbDefault;
    /**
     * The path saved to, and params sent with the form (Modify adds the address id).
     */
    protected String path = CommConfig.MALL_ADDRESS_ADD;
    /**
     * Kept across taps: each key is written again on the next full pass of save, and entries that
     * initdata puts here, such as an id, stay.
     */
    protected Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_address_add);
        initview();
        // Runs after initview so the views that initdata touches are already bound.
        initdata();
        findViewById(R.id.rl_parent).setOnClickListener(v -> finish());
        findViewById(R.id.tv_submit).setOnClickListener(v -> save());
    }

    private void initview() {
        context = this;
        tvTitle = findViewById(R.id.tv_title);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etProvince = findViewById(R.id.et_province);
        etCity = findViewById(R.id.et_city);
        etCounty = findViewById(R.id.et_county);
        etAddr = findViewById(R.id.et_addr);
        rgLb = findViewById(R.id.rg_lb);
        cbDefault = findViewById(R.id.cb_default);
    }

    protected void initdata() {
        tvTitle.setText("新增收货地址");
    }

    private void save() {
        // keys and fields are parallel: keys[i] is the param name for the text of fields[i].
        String[] keys = {"name", "mobile", "province", "city", "county", "addr"};
        EditText[] fields = {etName, etPhone, etProvince, etCity, etCounty, etAddr};
        for (int i = 0; i < keys.length; i++) {
            String text = fields[i].getText().toString().trim();
            // Fields are checked in order; the first empty one after trimming stops the save with
            // its hint plus 不能为空, and the values put before it stay in params.
            if (text.isEmpty()) {
                Toast.makeText(context, fields[i].getHint() + "不能为空!", Toast.LENGTH_SHORT).show();
                return;
            }
            params.put(keys[i], text);
        }
        if (rgLb.getCheckedRadioButtonId() == -1) {
            Toast.makeText(context, "请选择地址标签!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The label sent is the text of the checked radio button, not its id.
        params.put("lb", ((RadioButton) findViewById(rgLb.getCheckedRadioButtonId())).getText().toString());
        // 1 marks the address as the default, 0 does not.
        params.put("status", cbDefault.isChecked() ? "1" : "0");

        OkHttpUtils.post().url(CommConfig.URL_MALL_BASE + path).addHeader("token", JalvorioApplication.getUserToken()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "保存地址网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = JSON.parseObject(response);
                if (object.getIntValue("code") == 200) {
                    Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
                    // Setting RESULT_OK before finish is what tells the opening screen to reload
                    // the address list.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
