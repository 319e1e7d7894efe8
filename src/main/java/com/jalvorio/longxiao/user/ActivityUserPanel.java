/*
 * Shows the signed-in user's profile and lets the user go back, log out or change the yqm.
 * onCreate finds the views, fills them from JalvorioApplication's static getters, then wires one
 * shared click handler that tells the three clickable views apart by integer tags. Changing the
 * yqm opens a dialog, checks the length and posts the new value with the user id. On a 200 reply
 * it updates the label and the session value, then calls WriteUserLoginInfo. Logging out calls
 * LogoutUserInfo on the application instance and finishes with RESULT_OK.
 */
package com.jalvorio.longxiao.user;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Shows the signed-in user's face, nickname, yqm and phone, all read from the static getters on
 * JalvorioApplication. It also handles back, logout and changing the yqm.
 */
public class ActivityUserPanel extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvUsernick;
    private TextView tvUseryqm;
    private TextView tvUserphone;
    private TextView tvQuit;
    private LinearLayout llUserface;
    private LinearLayout llUsernameMobify;
    private LinearLayout llYqmMobify;
    private RoundedImageView rivFace;
    /**
     * Holds this activity once initview runs; Glide, both dialogs and every toast use it,
     * including toasts raised from network callbacks.
     */
    private Context  mcontext;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_user_panel);
        // initview must run first because it assigns the view fields and mcontext, which initdata
        // and initlistener dereference straight away.
        initview();
        initdata();
        initlistener();
    }

    private void initdata() {
        // The face is loaded only when one is set, and the placeholder shows until Glide delivers
        // the bitmap; with no face the view keeps whatever the layout gives it.
        if(JalvorioApplication.getUserFace()!=null) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.load_pic_square);
            Glide.with(mcontext)
                    .asBitmap()
                    .load(JalvorioApplication.getUserFace()).apply(options)
                    .into(rivFace);
        }

        // With no nickname the phone number takes its place, so the nickname row is never left to
        // a null nick.
        if(JalvorioApplication.getUserNick()!=null){
            tvUsernick.setText(JalvorioApplication.getUserNick());
        }else{
            tvUsernick.setText(JalvorioApplication.getUserPhone());
        }
        tvUseryqm.setText(JalvorioApplication.getUserYqm());
        tvUserphone.setText(JalvorioApplication.getUserPhone());
    }

    private void initlistener() {
        ivBack.setOnClickListener(this);
        // Each tag is the case number onClick switches on, so any view given this listener must
        // also get a tag, because onClick unboxes getTag() as an int.
        ivBack.setTag(1);
        tvQuit.setOnClickListener(this);
        tvQuit.setTag(2);
        llYqmMobify.setOnClickListener(this);
        llYqmMobify.setTag(3);
    }

    private void initview() {
        ivBack =  (ImageView)findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        llUserface = (LinearLayout) findViewById(R.id.ll_userface);
        llUsernameMobify = (LinearLayout) findViewById(R.id.ll_username_mobify);
        llYqmMobify = (LinearLayout) findViewById(R.id.ll_yqm_mobify);
        tvQuit = (TextView) findViewById(R.id.tv_quit);
        rivFace = (RoundedImageView) findViewById(R.id.riv_face);
        tvUsernick = (TextView) findViewById(R.id.tv_usernick);
        tvUseryqm = (TextView) findViewById(R.id.tv_useryqm);
        tvUserphone = (TextView) findViewById(R.id.tv_userphone);

        mcontext = this;
    }

    @Override
    public void onClick(View view) {
        // Tag 1 finishes without setting a result, so the calling screen sees RESULT_CANCELED,
        // unlike the logout path.
        switch ((int) view.getTag()) {
            case 1:
                this.finish();
                break;
            case 2:
                //退出按钮
                user_logout();
                break;
            case 3:
                //修改邀请码
                //先查询邀请码输入
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                LayoutInflater inflater = LayoutInflater.from(mcontext);
                View yqm_dialog_view = inflater.inflate(R.layout.dialog_input_yqm,null);
                TextView tv_cancel = (TextView) yqm_dialog_view.findViewById(R.id.choosepage_cancel);
                TextView tv_sure = (TextView) yqm_dialog_view.findViewById(R.id.choosepage_sure);
                final EditText edittext = (EditText) yqm_dialog_view.findViewById(R.id.choosepage_edittext);

                // The dialog is shown before its window content is swapped for the inflated
                // layout, since the window only exists for setContentView once show has run.
                final Dialog dialog = builder.create();
                dialog.show();
                dialog.getWindow().setContentView(yqm_dialog_view);
                // An AlertDialog with no edit field of its own blocks the soft keyboard by
                // default; clearing this flag lets the EditText in the custom layout raise it.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                tv_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Under six characters (for example "12345") only a toast appears and the
                        // dialog closes with no request; six or more (for example "123456") is
                        // sent exactly as typed, untrimmed.
                        if(edittext.getText().toString().length()<6){
                            AppUtils.ToastCustom(mcontext,"请输入正确的邀请码！",2);
                            dialog.dismiss();
                        }else{
                            // The text is read before dismiss and kept final so the network
                            // callback can write the same value into the label and the session.
                            final String yqm_str = edittext.getText().toString();
                            dialog.dismiss();

                            //加载进度条
                            final ProgressDialog progressDialog = ProgressDialog.show(mcontext, "请稍候", "请求中...");

                            //开始请求接口
                            String httpUrl = CommConfig.URL_BASE + CommConfig.USER_MOBIFY_YQM;
                            Map<String, String> params = new HashMap<>();
                            // The server gets the user id from getUserId_2 and the new value under
                            // the key "invite".
                            params.put("id", JalvorioApplication.getUserId_2());
                            params.put("invite", yqm_str);
                            PostFormBuilder postFormBuilder = OkHttpUtils.post().url(httpUrl);
                            postFormBuilder.params(params).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // A network failure only logs and closes the spinner; the user
                                    // sees no toast and the old yqm stays.
                                    Log.e(JalvorioApplication.LOG_FLAG, "修改邀请码网络返回失败");
                                    progressDialog.dismiss();
                                }
                                @Override
                                public void onResponse(String response, int id) {
                                    // Dismissing first closes the spinner even when the body is
                                    // null and nothing else happens.
                                    progressDialog.dismiss();
                                    if(response!=null){
                                        // The reply is parsed to a fastjson object, turned back
                                        // into a string and parsed again into a plain map; "code"
                                        // must hold an integer, because the cast unboxes it
                                        // directly.
                                        String jsonstr = String.valueOf(JSON.parseObject(response));
                                        HashMap<String,Object> getall_map = JSON.parseObject(jsonstr,new TypeReference<HashMap<String,Object>>(){});
                                        int result = (int) getall_map.get("code");
                                        // On 200 the label and the session field are set before
                                        // WriteUserLoginInfo is called on the application
                                        // instance.
                                        if(result==200){
                                            AppUtils.ToastCustom(mcontext,"修改邀请码成功!",1);
                                            tvUseryqm.setText(yqm_str);
                                            JalvorioApplication.setUserYqm(yqm_str);

                                            JalvorioApplication jalvorioApplication = JalvorioApplication.getInstance();
                                            jalvorioApplication.WriteUserLoginInfo();
                                        }else{
                                            // Any other code shows the server's "message" when
                                            // present, otherwise a generic retry toast.
                                            if(getall_map.get("message")!=null){
                                                String message = String.valueOf(getall_map.get("message"));
                                                AppUtils.ToastCustom(mcontext,message,0);
                                            }else{
                                                AppUtils.ToastCustom(mcontext,"修改邀请码失败，请稍后重试！",2);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                break;
        }
    }

    /**
     * The toast uses mcontext before finish, and setResult must come before finish so the result
     * reaches the calling screen.
     */
    private void user_logout() {
        JalvorioApplication application = JalvorioApplication.getInstance();
        application.LogoutUserInfo();
        AppUtils.ToastCustom(mcontext,"退出登录成功!",0);
        Intent intent = new Intent();
        // RESULT_OK tells the calling screen that the user logged out.
        this.setResult(RESULT_OK, intent);
        this.finish();
    }
}
