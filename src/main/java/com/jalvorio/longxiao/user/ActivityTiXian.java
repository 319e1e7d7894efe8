/*
 * Withdrawal screen for one balance type, given by the "TIXIAN_TYPE" intent extra. Without that
 * extra it shows a dialog that closes the screen, and no listeners are wired. With it, initdata
 * fetches the available and pending balances into bean. The submit button then checks name,
 * account and amount against bean before requestTixian posts the application. The same type is
 * passed on to ActivityTiXianRecord and sent as applyType, so the screen works on a single type.
 */
package com.jalvorio.longxiao.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.UserTiXianBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ActivityTiXian extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTixianRecord;
    private TextView tvTotalMoney;
    private TextView tvWaitMoney;
    private TextView tvRealName;
    private EditText etName;
    private TextView zhifubao;
    private EditText etAlipayNum;
    private TextView editXinxi;
    private TextView three;
    private EditText etInputMoney;
    private TextView allTixian;
    private ImageView ivdd;
    private TextView withdrawDesposit;
    private Context mcontext;
    /**
     * Balance type from the launching intent; null means the screen cannot load.
     */
    private String type;
    /**
     * Balances from the latest successful query: available (getPriceAble), pending (getPrice) and
     * minimum withdrawal (getMinPrice). Stays null until then, which both button handlers check.
     */
    private UserTiXianBean.DataBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = null;
        setContentView(R.layout.activity_tixian);
        initview();
        // Read after initview, because the error dialog below uses mcontext, which initview sets.
        type = getIntent().getStringExtra("TIXIAN_TYPE");
        if (type != null){
            initdata();
            initlistener();
        }else {
            new AlertDialog.Builder(mcontext)
                    .setMessage("页面数据请求失败，请重新打开该页面!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int i) {
                            di.dismiss();
                            finish();
                        }
                    }).show();
        }

    }

    private void initdata() {
        // The blocking progress dialog is dismissed in both callbacks, so it closes on success and
        // on failure.
        ProgressDialog progressDialog = ProgressDialog.show(this,"请稍候","请求中...");
        String url = CommConfig.URL_BASE + CommConfig.USER_MONEY_QUERY;
        Map<String,String> map = new HashMap<>();
        map.put("userId",JalvorioApplication.getUserId_2());
        map.put("type",type);
        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG,"提现数据网络返回失败");
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                if (response != null){
                    UserTiXianBean bean1 = JSON.parseObject(response, UserTiXianBean.class);
                    // Only code 200 fills bean and the two balance views; otherwise bean stays
                    // null, and submitting shows the reload message.
                    if (bean1.getCode() == 200){
                        bean = bean1.getData();
                        tvTotalMoney.setText(String.valueOf(bean.getPriceAble()));
                        tvWaitMoney.setText(String.valueOf(bean.getPrice()));
                    }
                }
            }
        });
    }

    /**
     * Checks run in this order: name at least 2 characters, account at least 5, amount a number,
     * balances loaded, amount at least getMinPrice, amount at most getPriceAble. Example with a
     * minimum of 10 and 50 available: "5" is rejected as too low, "60" as over the balance, and
     * "20" is submitted.
     */
    private void initlistener() {
        withdrawDesposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == etName.getText() | etName.getText().toString().length() < 2){
                    Toast.makeText(mcontext, "请输入真实姓名!", Toast.LENGTH_SHORT).show();
                } else if (null == etAlipayNum.getText() | etAlipayNum.getText().toString().length() < 5){
                    Toast.makeText(mcontext, "请输入支付宝账号!", Toast.LENGTH_SHORT).show();
                } else if (!etInputMoney.getText().toString().matches("\\d+\\.?\\d*(E\\d+)?|\\.\\d+")){
                    Toast.makeText(mcontext, "请正确输入提现金额!", Toast.LENGTH_SHORT).show();
                } else if (bean == null){
                    Toast.makeText(mcontext, "页面数据请求失败，请重新打开该页面!", Toast.LENGTH_SHORT).show();
                } else if (Float.parseFloat(etInputMoney.getText().toString()) < bean.getMinPrice()){
                    Toast.makeText(mcontext, "最低提现金额为："+bean.getMinPrice()+"，你输入的金额不足!", Toast.LENGTH_SHORT).show();
                } else if (Float.parseFloat(etInputMoney.getText().toString()) > bean.getPriceAble()){
                    Toast.makeText(mcontext, "你的可用金额不足!", Toast.LENGTH_SHORT).show();
                } else {
                    requestTixian();
                }
            }
        });
        allTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in the whole available balance, which equals the upper bound checked on
                // submit, once the balances have loaded.
                if (bean == null){
                    Toast.makeText(mcontext, "页面数据请求失败，请重新打开该页面!", Toast.LENGTH_SHORT).show();
                    return;
                }
                etInputMoney.setText(String.valueOf(bean.getPriceAble()));
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the record list for the same type this screen was opened with.
        tvTixianRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, ActivityTiXianRecord.class);
                intent.putExtra("TIXIAN_TYPE",type);
                startActivity(intent);
            }
        });
    }

    private void requestTixian() {
        // Sends the phone and user id from the application, the typed name, account and amount as
        // text, and the type as applyType.
        ProgressDialog progressDialog = ProgressDialog.show(this,"请稍候","请求中...");
        String url = CommConfig.URL_BASE + CommConfig.USER_MONEY_SUBMIT;
        Map<String,String> map = new HashMap<>();
        map.put("phone",JalvorioApplication.getUserPhone());
        map.put("userId",JalvorioApplication.getUserId_2());
        map.put("name",etName.getText().toString());
        map.put("account",etAlipayNum.getText().toString());
        map.put("applyPrice",etInputMoney.getText().toString());
        map.put("applyType",type);
        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG,"提现数据网络返回失败");
                progressDialog.dismiss();
                // Network failure gets a toast here, unlike the balance query, which only logs.
                Toast.makeText(mcontext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                if (response != null ){
                    // The reply is parsed into a map only to read "code", which must be present
                    // and an integer JSON number for the Integer cast and comparison.
                    Map<String,Object> map = JSON.parseObject(JSON.parseObject(response).toString(), new TypeReference<HashMap<String, Object>>(){});
                    if ((Integer) map.get("code") == 200){
                        Toast.makeText(mcontext, "申请提现成功!", Toast.LENGTH_SHORT).show();
                        // After success the three inputs are cleared, so another tap fails the
                        // name check until they are filled again.
                        etAlipayNum.setText("");
                        etInputMoney.setText("");
                        etName.setText("");
                    }else {
                        Toast.makeText(mcontext, "申请失败，请稍后再试!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Binds every view and sets mcontext; onCreate runs it before anything that uses them.
     */
    private void initview() {
        ivBack = findViewById(R.id.iv_back);
        tvTixianRecord = findViewById(R.id.tv_tixian_record);
        tvTotalMoney = findViewById(R.id.tv_total_money);
        tvWaitMoney = findViewById(R.id.tv_wait_money);
        tvRealName = findViewById(R.id.tv_real_name);
        etName = findViewById(R.id.et_name);
        zhifubao = findViewById(R.id.zhifubao);
        etAlipayNum = findViewById(R.id.et_alipay_num);
        editXinxi = findViewById(R.id.edit_xinxi);
        three = findViewById(R.id.three);
        etInputMoney = findViewById(R.id.et_input_money);
        allTixian = findViewById(R.id.all_tixian);
        ivdd = findViewById(R.id.ivdd);
        withdrawDesposit = findViewById(R.id.withdraw_desposit);
        mcontext = this;
    }
}
