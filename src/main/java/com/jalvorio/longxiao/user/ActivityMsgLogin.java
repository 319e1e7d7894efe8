/*
 * Runs sign-in by SMS code. The user types a phone number, asks for a code, then sends the phone
 * and code to the login-check endpoint. Text and focus listeners keep phoneValid in step with the
 * phone field, and they switch the login button's background as the code field fills. If the check
 * succeeds, one of two things happens. Status 0 opens the invite-code registration screen with
 * request code 1003. Any other status copies the returned user into the application object, then
 * fetches a mall token before opening the main screen. A 60-second CountDownTimer blocks repeat
 * code requests through sendflag, and onDestroy cancels it.
 */
package com.jalvorio.longxiao.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.MainActivity;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MallLoginInfoBean;
import com.jalvorio.longxiao.bean.UserInfoBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * 手机验证码登陆/新用户注册
 */
public class ActivityMsgLogin extends BaseActivity {
    private ImageView ivBack;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvGetcode;
    private TextView tvLogin;
    private CountDownTimer downTimer;
    private Context mcontext;
    /**
     * Written by the phone field's watcher and focus listener, and read by the get-code click; the
     * button only sends a request when this is true.
     */
    private Boolean phoneValid = false;
    /**
     * True while a code may be requested; false from the first countdown tick until onFinish.
     */
    private Boolean sendflag = true;
    private String phoneData;
    private String codeData;
    private String Wxopenid;
    private String Wxface;
    private String Wxname;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_login);
        // initview must run first, because initlistener attaches to the views it finds and the
        // callbacks use mcontext, which it sets.
        initview();
        initlistener();
    }

    private void initlistener() {
        setOnFocusChangeErrMsg(etPhone, "phone", "手机号码格式不对");
        setOnFocusChangeErrMsg(etCode, "code", "请输入6位验证码");

        // Runs 60000 ms in 1000 ms steps; l / 1000 truncates, so a tick with 42,700 ms left shows
        // "42秒后重新获取".
        downTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                sendflag = false;
                tvGetcode.setText(l / 1000 + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                // Resetting the flag here is the only way to allow another request after a send.
                sendflag = true;
                tvGetcode.setText("重新发送");
            }
        };

        tvGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the phone is valid but the countdown is still running, the click does nothing
                // and shows no message.
                if (phoneValid) {
                    if (sendflag) {
                        downTimer.start();
                        // The number is read at click time, so requestmsg sends exactly what the
                        // field holds now.
                        phoneData = etPhone.getText().toString();
                        requestmsg();
                        // This toast appears at once, before the request completes; requestmsg
                        // shows a second toast once the server answers.
                        Toast.makeText(getBaseContext(), "验证码已经发送，请注意查收！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getBaseContext(), "请正确输入手机号码！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneData = etPhone.getText().toString();
                codeData = etCode.getText().toString();
                // No phoneValid or code-length check is made here; the listeners only give visual
                // feedback, and the server decides.
                msglogincheck(phoneData, codeData);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //验证码获取
    private void requestmsg() {
        // Posts the phone as a form parameter. Both callbacks only show a toast, so a failed
        // request leaves the countdown running.
        final String url = CommConfig.URL_BASE + CommConfig.MSG_GET;
        Map<String, String> map = new HashMap<>();
        map.put("phone", phoneData);
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(mcontext, "验证码请求失败,请检查网络!",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Toast.makeText(mcontext, "验证码发送成功,请稍后查收!",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    //手机验证码登录
    public void msglogincheck(String phone, String msgcode) {
        final String url = CommConfig.URL_BASE + CommConfig.MSG_LOGIN_CHECK;
        // The dialog is dismissed in both callbacks, so every finished request closes it.
        final ProgressDialog mDialog = ProgressDialog.show(mcontext, "正在验证请稍候", "请求中...");
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("code", msgcode);
        // The WeChat code, avatar and nickname are sent only when the application holds them; an
        // avatar of "none" is left out.
        if (JalvorioApplication.getUserWx() != null) {
            map.put("wecAutCode", JalvorioApplication.getUserWx());
        }
        if (JalvorioApplication.getUserFace() != null && !"none".equals(JalvorioApplication.getUserFace())) {
            map.put("avatarUrl", JalvorioApplication.getUserFace());
        }
        if (JalvorioApplication.getUserNick() != null) {
            map.put("nickName", JalvorioApplication.getUserNick());
        }
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mDialog.dismiss();
                Toast.makeText(mcontext, "登录失败,请检查网络!",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                mDialog.dismiss();
                // A null body dismisses the dialog and shows nothing, so the user stays on this
                // screen.
                if (response != null) {
                    UserInfoBean userLoginBean = JSON.parseObject(response, UserInfoBean.class);
                    if (userLoginBean.getCode() == 200) {
                        // Status 0 sends the user on to registration with phoneData; any other
                        // status is treated as an existing account and logged in.
                        if (userLoginBean.getData().getStatus() == 0) {
                            //这步拿到了status,跳转注册界面完成
                            begin_yqm_register();
                        } else {
                            JalvorioApplication application = JalvorioApplication.getInstance();
                            // Id, exp and type are turned into strings before they are stored; the
                            // rest is copied as returned.
                            application.setUserPhone(phone);
                            application.setUserId(String.valueOf(userLoginBean.getData().getUser().getId()));
                            application.setUserFace(userLoginBean.getData().getUser().getAvatar());
                            application.setUserYqm(userLoginBean.getData().getUser().getInvitecode());
                            application.setUserExp(String.valueOf(userLoginBean.getData().getUser().getExp()));
                            application.setUserTbId(userLoginBean.getData().getUser().getPid());
                            application.setUserType(String.valueOf(userLoginBean.getData().getUser().getType()));
                            application.setUserWx(userLoginBean.getData().getUser().getWecautcode());
                            application.setUserNick(userLoginBean.getData().getUser().getUsername());
                            // The profile is saved before the token request, so it persists even
                            // if that request fails; it is written again once the token arrives.
                            application.WriteUserLoginInfo();
                            requestMallToken();
                        }
                    } else {
                        AppUtils.ToastCustom(mcontext, "验证失败,请检查短信验证码!", 2);
                    }
                }
            }
        });
    }

    /**
     * Reads the id and phone back from the application object, so it depends on the setters in
     * msglogincheck running first; a null nickname is sent as an empty username.
     */
    private void requestMallToken() {
        final String url = CommConfig.URL_MALL_BASE + CommConfig.MALL_LOGIN;
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", JalvorioApplication.getUserId_2());
        map.put("phone", JalvorioApplication.getUserPhone());
        if (JalvorioApplication.getUserNick() != null) {
            map.put("username", JalvorioApplication.getUserNick());
        } else {
            map.put("username", "");
        }
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure still returns RESULT_OK to the caller and closes this screen
                // without opening MainActivity, leaving the saved profile without a token.
                Log.e(JalvorioApplication.LOG_FLAG, "获取Token网络返回失败");
                Intent mIntent = new Intent();
                setResult(RESULT_OK, mIntent);
                ActivityMsgLogin.this.finish();
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    MallLoginInfoBean loginInfo = JSON.parseObject(response, MallLoginInfoBean.class);
                    if (loginInfo.getCode() == 200) {
                        // The token is stored, then WriteUserLoginInfo runs again so the saved
                        // login data includes it.
                        JalvorioApplication.setUserToken(loginInfo.getData().getToken());
                        Log.e(JalvorioApplication.LOG_FLAG, "获取Token成功！！");
                        JalvorioApplication application = JalvorioApplication.getInstance();
                        application.WriteUserLoginInfo();
                        Intent intent = new Intent();
                        intent.setClass(mcontext, MainActivity.class);
                        AppUtils.ToastCustom(mcontext, "登录成功!", 1);
                        startActivity(intent);
                        ActivityMsgLogin.this.finish();
                    } else {
                        Log.e(JalvorioApplication.LOG_FLAG, "获取Token失败！！");
                        Intent intent = new Intent();
                        intent.setClass(mcontext, MainActivity.class);
                        AppUtils.ToastCustom(mcontext, "登录失败，请稍后重试!", 2);
                        startActivity(intent);
                        ActivityMsgLogin.this.finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer from calling onTick or onFinish, which update tvGetcode,
        // after the activity is gone.
        downTimer.cancel();
    }

    //返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code used by begin_yqm_register.
        boolean isRequestOk = requestCode == 1003;
        // Only a successful registration closes this screen with RESULT_OK for its own caller; any
        // other result leaves it open to try again.
        if (isRequestOk & (resultCode == RESULT_OK)) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            ActivityMsgLogin.this.finish();
        }
    }

    //可输入信息完善界面
    private void begin_yqm_register() {
        //启动填写邀请码界面进行新用户注册
        Intent intent = new Intent();
        intent.setClass(ActivityMsgLogin.this, ActivityYqmBind.class);
        // phoneData holds the number from the last login click.
        intent.putExtra("REGISTER_PHONE", phoneData);
        startActivityForResult(intent, 1003);
    }

    private void initview() {
        ivBack = findViewById(R.id.iv_back);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetcode = findViewById(R.id.tv_getcode);
        tvLogin = findViewById(R.id.tv_login);
        mcontext = ActivityMsgLogin.this;
    }

    /***
     * 监听EditText是否失去焦点
     * @param errMsg 弹出的消息提示
     * @param v EditText组件
     * @param inputType 输入类型（phone 或 code）
     */
    private void setOnFocusChangeErrMsg(final EditText v, final String inputType, final String errMsg) {
        // The watcher updates state on every edit, while the focus listener below only sets or
        // clears the error icon when focus leaves.
        v.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (inputType == "phone") {
                    if (isTelphoneValid(editable.toString())) {
                        v.setError(null);
                        phoneValid = true;
                    } else {
                        // Editing to an invalid number clears phoneValid at once, so code requests
                        // are refused until the number is valid again.
                        phoneValid = false;
                    }
                }
                if (inputType == "code") {
                    if (isCodeValid(editable.toString())) {
                        v.setError(null);
                        // bg2 marks a code of six or more characters and bg1 anything shorter;
                        // login is possible either way.
                        tvLogin.setBackgroundResource(R.drawable.rectangle_msglogin_btn_bg2);
                    } else {
                        tvLogin.setBackgroundResource(R.drawable.rectangle_msglogin_btn_bg1);
                    }
                }
            }
        });
        // 设置焦点改变的监听
        v.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View view, boolean hasFocus) {
                String value = v.getText().toString();
                // 失去焦点时校验
                if (!hasFocus) {
                    if (inputType == "phone") {
                        if (isTelphoneValid(value)) {
                            // EditText已经失去焦点
                            v.setError(null);
                            phoneValid = true;
                        } else {
                            // 此处为失去焦点时的处理内容
                            v.setError(errMsg);
                        }
                    }
                    if (inputType == "code") {
                        if (isCodeValid(value)) {
                            // EditText已经失去焦点
                            v.setError(null);
                        } else {
                            // 此处为失去焦点时的处理内容
                            v.setError(errMsg);
                        }
                    }
                }
            }
        });
    }

    //验证码长度验证
    private boolean isCodeValid(String code) {
        // Length is counted after trimming, so "12345" fails and " 123456 " passes; the characters
        // are not checked to be digits.
        if (code != null && code.trim().length() > 5) {
            return true;
        } else {
            return false;
        }
    }

    //手机号验证
    private boolean isTelphoneValid(String phone) {
        if (phone == null) return false;
        // Matches exactly 11 digits, with 1 first and 3–9 second. "13812345678" passes,
        // "12812345678" fails on the second digit, and a 10-digit number fails on length.
        Pattern pattern = Pattern.compile("^[1]([3-9])[0-9]{9}$");
        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }
}
