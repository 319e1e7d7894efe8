/*
 * Takes a payment after the user ticks two checkboxes, through either WeChat Pay or Alipay. The
 * submit button opens a bottom sheet only once cbHetong and cbPay are both checked. Each payment
 * choice posts the shop id, the user token and a paymethod code to the same server endpoint and
 * parses the JSON reply. The WeChat reply is copied into a PayReq and sent through
 * CommConfig.wx_api. The Alipay reply is an order string run by PayTask on a worker thread, whose
 * result comes back to the main thread through mHandler.
 */
package com.jalvorio.longxiao.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.alipay.PayResult;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.AlipayDataBean;
import com.jalvorio.longxiao.bean.WeiXinPayBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ActivityMangerStatusPay extends BaseActivity {

    private RelativeLayout rlParent;
    private TextView tvXieyi;
    private CheckBox cbHetong;
    private CheckBox cbPay;
    private TextView tvSubmit;
    /**
     * Holds the activity itself, set in onCreate; toasts, the dialog and the inflated sheet all
     * use it.
     */
    private Context context;
    /**
     * The Alipay worker thread tags its result message with this value, and handleMessage acts on
     * no other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_status_pay);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        tvXieyi = (TextView) findViewById(R.id.tv_xieyi);
        cbHetong = (CheckBox) findViewById(R.id.cb_hetong);
        cbPay = (CheckBox) findViewById(R.id.cb_pay);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);

        // Must be set before initlistener runs, because every listener and callback reads context.
        context = this;

        initlistener();
    }

    private void initlistener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, cbHetong first and then cbPay, and each failure shows
                // one toast and returns, so the sheet opens only when both boxes are checked.
                if (!cbHetong.isChecked()) {
                    Toast.makeText(context, "请阅读并允许合同条款!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!cbPay.isChecked()) {
                    Toast.makeText(context, "请同意支付条款!", Toast.LENGTH_SHORT).show();
                    return;
                }
                showPaydialog();
            }
        });

        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the root layout closes the screen without paying.
                finish();
            }
        });
    }

    private void showPaydialog() {
        // A new sheet is built on every submit tap; payDialog is final so the WeChat callback can
        // close it once the request has been handed off.
        final BottomSheetDialog payDialog = new BottomSheetDialog(context, R.style.BottomDialog);
        View pay_view = View.inflate(context, R.layout.pay_view_dialog, null);
        //微信
        pay_view.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the installed WeChat app reports too low an API level, only a toast is shown
                // and no server request is made.
                if (isSupportWX()) {
                    String url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_REGISTER_PAY;
                    Map<String, String> parms = new HashMap<>();
                    parms.put("id", JalvorioApplication.getUserShopId());
                    parms.put("paymethod", "1");//支付方式(1:微信 2:支付宝)
                    // Posts the form with the user token in a header; the server reply carries the
                    // signed prepay fields that the WeChat request needs.
                    OkHttpUtils.post().url(url).addHeader("token", JalvorioApplication.getUserToken()).params(parms).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The sheet stays open, so the user can try again.
                            Log.e(JalvorioApplication.LOG_FLAG, "保证金支付中网络返回失败");
                            Toast.makeText(context, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // A null response does nothing, and the sheet stays open.
                            if (null != response) {
                                Log.e(JalvorioApplication.LOG_FLAG, "网络返回微信支付：" + response);
                                WeiXinPayBean weiXinPayBean = JSON.parseObject(response, WeiXinPayBean.class);
                                // Only code 200 starts payment; each prepay field is copied
                                // unchanged from the reply's data object.
                                if (weiXinPayBean.getCode() == 200) {
                                    PayReq request = new PayReq();
                                    request.appId = weiXinPayBean.getData().getAppId();
                                    request.partnerId = weiXinPayBean.getData().getPartnerId();
                                    request.prepayId = weiXinPayBean.getData().getPrepayId();
                                    // Fixed literal, not taken from the server reply.
                                    request.packageValue = "Sign=WXPay";
                                    request.nonceStr = weiXinPayBean.getData().getNonceStr();
                                    request.timeStamp = weiXinPayBean.getData().getTimeStamp();
                                    request.sign = weiXinPayBean.getData().getSign();
                                    request.extData = "AiShengGouPay";
                                    // Hands the request to the WeChat app; this class gets no
                                    // result back, because mHandler handles only the Alipay
                                    // message.
                                    CommConfig.wx_api.sendReq(request);
                                    // The sheet closes only after a successful hand-off, so after
                                    // a server error the user can still choose another method.
                                    payDialog.cancel();
                                } else {
                                    // The server's own message is shown when present, otherwise a
                                    // generic failure toast.
                                    if (weiXinPayBean.getMsg() != null) {
                                        Toast.makeText(context, weiXinPayBean.getMsg(), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "发起支付失败！", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, "手机上微信版本不支持微信支付!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //支付宝
        pay_view.findViewById(R.id.ll_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_REGISTER_PAY;
                Map<String, String> parms = new HashMap<>();
                parms.put("id", JalvorioApplication.getUserShopId());
                // Same endpoint and shop id as the WeChat branch; per the note on the WeChat
                // parameter, 2 selects Alipay.
                parms.put("paymethod", "2");
                OkHttpUtils.post().url(url).addHeader("token", JalvorioApplication.getUserToken()).params(parms).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "保证金支付中网络返回失败");
                        Toast.makeText(context, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (null != response) {
                            Log.e(JalvorioApplication.LOG_FLAG, "网络返回支付宝：" + response);
                            AlipayDataBean alipayDataBean = JSON.parseObject(response, AlipayDataBean.class);
                            if (alipayDataBean.getCode() == 200) {
                                final String orderInfo = alipayDataBean.getData();
                                // payV2 blocks until the Alipay flow ends, so it runs on a new
                                // thread and its result map is posted to mHandler rather than
                                // touching the UI directly.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(ActivityMangerStatusPay.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // Unlike the WeChat branch, the sheet is not cancelled here and
                                // stays open behind the Alipay flow.
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                if (alipayDataBean.getMsg() != null) {
                                    Toast.makeText(context, alipayDataBean.getMsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "发起支付失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
            }
        });
        //取消按钮
        pay_view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet without sending any request.
                payDialog.cancel();
            }
        });
        payDialog.setContentView(pay_view);
        payDialog.show();
    }

    /*判断微信版本是否支持微信支付*/
    private boolean isSupportWX() {
        // Compares the installed WeChat app's supported API level with a fixed minimum, so lower
        // levels return false.
        return CommConfig.wx_api.getWXAppSupportAPI() >= 553779201;
    }

    //handler处理逻辑
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only the Alipay result message is handled; other message codes are ignored.
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(context, "支付成功!", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(context, "支付失败，请检查!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
