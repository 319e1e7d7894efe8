/*
 * Collects a yqm for a phone number passed in by the caller and registers the account with it.
 * Each edit of six or more characters looks the code up; a 200 reply previews the owner's avatar
 * and name and sets sendflag, and only then does the login button go on to register. A successful
 * registration fills the session fields from the server's user record, saves them and requests a
 * mall token. The screen finishes with RESULT_OK after the token reply has a body or the token
 * request fails, whatever the token outcome.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MallLoginInfoBean;
import com.jalvorio.longxiao.bean.UserInfoBean;
import com.jalvorio.longxiao.bean.UserYqmInfoBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ActivityYqmBind extends BaseActivity {
    private ImageView ivBack;
    private EditText etYqm;
    private RoundedImageView rivYqmUserFace;
    private TextView tvYqmUserName;
    private TextView tvLogin;
    private Context mcontext;
    /**
     * Read from the "REGISTER_PHONE" extra; it stays null when the caller sets none, and the login
     * button then refuses to register.
     */
    private String phoneData;
    /**
     * True only after a lookup returned 200; it goes back to false when the text drops below six
     * characters or a lookup returns another code.
     */
    private Boolean sendflag = false;

    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_yqm_update);
        initview();
        initdata();
        initlistener();
    }

    private void initdata() {
        phoneData = getIntent().getStringExtra("REGISTER_PHONE");
    }

    private void initlistener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityYqmBind.this.finish();
            }
        });

        etYqm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {                }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {                }

            @Override
            public void afterTextChanged(Editable s) {
                // At 6 or more characters every change sends a new lookup. sendflag and the
                // preview reflect the reply for the code now typed; a shorter code is unchecked.
                if(s.length()>5){
                    tvLogin.setBackgroundResource(R.drawable.rectangle_msglogin_btn_bg2);
                    show_yqm_userinfo(s.toString());
                }else{
                    sendflag = false;
                    tvLogin.setBackgroundResource(R.drawable.rectangle_msglogin_btn_bg1);
                }
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendflag is checked before the phone, so a missing phone is reported only once
                // the code itself has passed the lookup.
                if(sendflag){
                    if (phoneData != null){
                        yqm_register();
                    }else{
                        Toast.makeText(mcontext,"“手机号码”效验失败,请检查!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mcontext, "“邀请码”效验失败,请检查!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void yqm_register(){
        String httpUrl = CommConfig.URL_BASE + CommConfig.YQM_REGISTER;
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneData);
        // The code is sent as currently typed, which the last accepted lookup has matched, because
        // late lookup replies for other text are dropped.
        params.put("oldInviteCode", etYqm.getText().toString());
        // The wx value, face and nickname are sent only when set, and a face stored as "none" is
        // left out as well.
        if(JalvorioApplication.getUserWx()!=null){
            params.put("wecAutCode", JalvorioApplication.getUserWx());
        }
        if(JalvorioApplication.getUserFace()!=null&!"none".equals(JalvorioApplication.getUserFace())){
            params.put("avatarUrl", JalvorioApplication.getUserFace());
        }
        if(JalvorioApplication.getUserNick()!=null){
            params.put("nickName", JalvorioApplication.getUserNick());
        }

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(httpUrl);
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("OOUUTT","网络返回失败");
                Toast.makeText(mcontext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                if(response!=null){
                    Log.e("OOUUTT","邀请码注册返回："+response);
                    // Only a 200 code continues; any other code, or a null body, leaves the screen
                    // open with nothing changed.
                    UserInfoBean bean = JSON.parseObject(response, UserInfoBean.class);
                    if(bean.getCode()==200){
                        JalvorioApplication application = JalvorioApplication.getInstance();
                        // All session fields are replaced from the server reply. requestMallToken
                        // reads the id and phone back from JalvorioApplication, so these must be
                        // set first.
                        JalvorioApplication.setUserPhone(phoneData);
                        // Numeric fields from the reply are turned into strings with +"" before
                        // storing, for example id 42 becomes "42".
                        JalvorioApplication.setUserId(bean.getData().getUser().getId()+"");
                        JalvorioApplication.setUserYqm(bean.getData().getUser().getInvitecode());
                        JalvorioApplication.setUserExp(bean.getData().getUser().getExp() + "");
                        JalvorioApplication.setUserTbId(bean.getData().getUser().getPid());
                        JalvorioApplication.setUserType(bean.getData().getUser().getType() + "");
                        JalvorioApplication.setUserFace(bean.getData().getUser().getAvatar());
                        JalvorioApplication.setUserWx(bean.getData().getUser().getWecautcode());
                        JalvorioApplication.setUserNick(bean.getData().getUser().getUsername());
                        // Login info is saved here without a token, then saved again once the
                        // token arrives.
                        application.WriteUserLoginInfo();

                        //登陆获取token
                        requestMallToken();
                    }
                }
            }
        });
    }

    private void requestMallToken() {
        String httpUrl = CommConfig.URL_MALL_BASE + CommConfig.MALL_LOGIN;
        Map<String, String> params = new HashMap<>();
        params.put("id", JalvorioApplication.getUserId_2());
        params.put("phone", JalvorioApplication.getUserPhone());
        if(JalvorioApplication.getUserNick()!=null){
            params.put("username", JalvorioApplication.getUserNick());
        }else{
            // With no nickname an empty username is sent, so the "username" key is always present
            // in the request.
            params.put("username", "");
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(httpUrl);
        postFormBuilder.params(params).build().execute(new StringCallback() {
            // A network failure still finishes with RESULT_OK, so registration counts as done even
            // without a token.
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "获取Token网络返回失败");
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                ActivityYqmBind.this.finish();
            }
            @Override
            public void onResponse(String response, int id) {
                if(response!=null){
                    MallLoginInfoBean bean = JSON.parseObject(response, MallLoginInfoBean.class);
                    // On 200 the token joins the session and WriteUserLoginInfo runs again; any
                    // other code only logs, and both paths finish with RESULT_OK.
                    if(bean.getCode()==200){
                        JalvorioApplication.setUserToken(bean.getData().getToken());
                        Log.e(JalvorioApplication.LOG_FLAG,"获取Token成功！！");
                        //存储进文件
                        JalvorioApplication jalvorioApplication = JalvorioApplication.getInstance();
                        jalvorioApplication.WriteUserLoginInfo();

                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        ActivityYqmBind.this.finish();
                    }else{
                        Log.e(JalvorioApplication.LOG_FLAG,"获取Token失败！！");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        ActivityYqmBind.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Fires a separate request for each qualifying edit, so replies can arrive out of order; the
     * check in onResponse keeps only the one for the current text.
     */
    private void show_yqm_userinfo(String yqmCode) {
        String httpUrl = CommConfig.URL_BASE + CommConfig.YQM_GET_INFO;
        Map<String, String> params = new HashMap<>();
        params.put("inviteCode",yqmCode);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(httpUrl);
        postFormBuilder.params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed lookup only logs and leaves sendflag and the preview as they were.
                Log.e("OOUUTT","网络返回失败");
            }
            @Override
            public void onResponse(String response, int id) {
                // A reply for a code that is no longer typed, or for a closed screen, is dropped.
                if(isFinishing() || isDestroyed() || !yqmCode.equals(etYqm.getText().toString())){
                    return;
                }
                if(response!=null){
                    UserYqmInfoBean bean = JSON.parseObject(response, UserYqmInfoBean.class);
                    if(bean.getCode()==200){
                        UserYqmInfoBean.DataBean data = bean.getData();
                        // A matching code shows its owner's avatar and name, and only then may the
                        // login button register.
                        Glide.with(mcontext).load(data.getAvatar()).into(rivYqmUserFace);
                        tvYqmUserName.setText(data.getUsername());
                        sendflag = true;
                    }else{
                        // A rejected code clears the preview image and name, so no earlier owner
                        // stays visible next to a code that failed.
                        sendflag = false;
                        rivYqmUserFace.setImageBitmap(null);
                        tvYqmUserName.setText(null);
                    }
                }
            }
        });
    }

    private void initview() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        etYqm = (EditText) findViewById(R.id.et_yqm);
        rivYqmUserFace = (RoundedImageView) findViewById(R.id.riv_yqm_user_face);
        tvYqmUserName = (TextView) findViewById(R.id.tv_yqm_user_name);
        tvLogin = (TextView)findViewById(R.id.tv_login);

        // Stored for use by Glide and the toasts in network callbacks, where this refers to the
        // callback object and not to the activity.
        mcontext = this;
    }
}
