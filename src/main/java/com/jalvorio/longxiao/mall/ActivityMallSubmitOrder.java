/*
 * Checkout screen for buying one goods SKU: it reads the item details from the launching Intent,
 * shows them with a computed total, fetches the user's spendable credit, and lets the user pick a
 * delivery address and pay. Submitting without an address opens ActivityMallAddress with request
 * code 100. Once onActivityResult stores address_id, submitting opens a bottom sheet with two
 * payment channels. Both channels post the same one-item JSON order to the mall pay endpoint with
 * a token header, differ in paymethod, and add the credit amount when the switch is on. The WeChat
 * path hands the server's signed fields to the shared wx_api; the Alipay path runs PayTask on a
 * worker thread and posts its result to mHandler, which on success calls autoLevelup and offers to
 * open the order list.
 */
package com.jalvorio.longxiao.mall;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.alipay.PayResult;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.AlipayDataBean;
import com.jalvorio.longxiao.bean.UserCommissionBean;
import com.jalvorio.longxiao.bean.WeiXinPayBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMallSubmitOrder extends BaseActivity {

    /**
     * Assigned to this activity at the end of initview; listeners, toasts, dialogs and the Glide
     * call all read it, so initview must run before initdata and initlistener.
     */
    private Context context;
    private RelativeLayout rlParent;
    private RelativeLayout rlAddressSelect;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddressType;
    private TextView tvAddress;
    private RoundedImageView rivGoodsImg;
    private TextView tvTitle;
    private TextView tvSkuName;
    private TextView tv_goods_num;
    private TextView tvShopName;
    private TextView tvPrice;

    private EditText etDec;
    private TextView tvTotalPrice;
    private TextView tvXiaofeijin;
    private Switch swXiaofeijin;
    private TextView tvShifu;
    private TextView tvSubmit;
    private TextView tvSendPrince;
    private TextView tvCoupou;
    private TextView tvOrderMsg;
    /**
     * Stays 0.00 until the credit lookup returns a non-zero amount. The switch and both payment
     * requests treat 0.00 as "no credit available".
     */
    private Double payMoney = 0.00;

    /**
     * Item fields copied as strings from the launching Intent by getExtra; initdata shows them and
     * goodsToJsonStr sends them back unchanged in the order JSON.
     */
    private String goodId;
    private String goodAvatarUrl;
    private String businessId;
    private String goodSkuPrice;
    private String goodSkuName;
    private String businessName;
    /**
     * Quantity as text; initdata parses it with Integer.parseInt, so a missing or non-numeric
     * value throws during onCreate.
     */
    private String num;
    private String goodName;
    private String goodSkuId;
    private String shopCartId = null;   //非空，从购物车发起支付，空，直接支付

    /**
     * Order amount before credit; initdata sets it once, and the credit switch listener reads it
     * to work out the amount due.
     */
    private Double total;//订单总金额

    /**
     * Message.what tag for the Alipay result that payThread posts to mHandler; handleMessage acts
     * only on this tag and ignores every other.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Stays null until ActivityMallAddress returns an address; while null, submit opens the
     * address picker instead of the pay sheet, so both pay requests carry the last picked id.
     */
    private String address_id = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_submit_order);
        getExtra();
        initview();
        initdata();
        initlistener();
    }

    private void initlistener() {
        // The click arrives after the switch has toggled, so isChecked is the new state. With no
        // credit the listener forces it back off. Otherwise the amount due is total minus
        // payMoney: a 37.5 total with 10.0 credit shows ￥27.5, and switching off restores ￥37.5.
        swXiaofeijin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payMoney == 0.00){
                    swXiaofeijin.setChecked(false);
                    AppUtils.ToastCustom(context,"你没有可用的消费金!",0);
                }else {
                    if (swXiaofeijin.isChecked()) {
                        tvShifu.setText("￥"+String.valueOf(total-payMoney));
                    } else {
                        tvShifu.setText("￥"+String.valueOf(total));
                    }
                }
            }
        });

        //提交订单
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both pay requests send address_id as addressId, so the pay sheet opens only
                // after an address has been chosen.
                if (address_id == null) {
                    //如果没有地址的话跳转到选择地址
                    Intent intent = new Intent(context, ActivityMallAddress.class);
                    startActivityForResult(intent, 100);
                } else {
                    //选择支付方式,并发起支付
                    showPaydialog();
                }

            }
        });


        // Uses the same request code 100 as the submit button, so either path lands in the same
        // onActivityResult branch.
        rlAddressSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //选择收货地址
                Intent intent = new Intent(context, ActivityMallAddress.class);
                startActivityForResult(intent, 100);
            }
        });


        // Tapping the root layout finishes the activity without sending any request.
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with RESULT_OK updates the address; cancelling the picker leaves any
        // earlier address_id and its labels as they were.
        if (requestCode == 100 & resultCode == RESULT_OK) {
            String address = data.getStringExtra("ADDRESS");
            String name = data.getStringExtra("NAME");
            String phone = data.getStringExtra("PHONE");
            String type = data.getStringExtra("TYPE");
            // Only the ADDRESSID extra changes later behaviour, because it enables payment; the
            // other four extras only fill the labels.
            address_id = data.getStringExtra("ADDRESSID");

            tvName.setText(name);
            tvAddress.setText(address);
            tvPhone.setText(phone);
            tvAddressType.setText(type);
        }
    }


    private void initdata() {
        // A placeholder image shows until the goods image has loaded.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.load_pic_square);
        Glide.with(context).asBitmap().load(goodAvatarUrl).apply(options).into(rivGoodsImg);

        tvTitle.setText(goodName);
        tvSkuName.setText(goodSkuName);
        tvShopName.setText(businessName);
        tvPrice.setText("￥" + goodSkuPrice);
        tv_goods_num.setText("x" + num);

        int goodNum = Integer.parseInt(num);
        // Unit price times quantity: "12.5" and "3" give 37.5. Both the total label and the
        // amount-due label start at this full amount until the credit switch is toggled.
        total = Double.parseDouble(goodSkuPrice) * goodNum;
        tvTotalPrice.setText("￥" + total);
        tvShifu.setText("￥" + total);

        //获取消费金额
        initCommissionInfo();

    }

    /**
     * Posts the user's phone to the commission endpoint. A reply with code 200 and a non-zero
     * amount stores that amount, passed through AppUtils.formatDouble2, in payMoney and shows it.
     * The request is asynchronous, so until it returns, payMoney stays 0.00 and the switch refuses
     * to turn on.
     */
    private void initCommissionInfo() {

        String url = CommConfig.URL_BASE + CommConfig.COMMISSION_GET;
        Map<String, String> params = new HashMap<>();
        params.put("phone", JalvorioApplication.getUserPhone());

        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged; payMoney keeps 0.00, so credit cannot be used
                // on this screen.
                Log.e(JalvorioApplication.LOG_FLAG, "网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    UserCommissionBean commissionBean = JSON.parseObject(response, UserCommissionBean.class);
                    // Both conditions must hold before payMoney or the label changes; a non-200
                    // code or a zero amount leaves them untouched.
                    if (commissionBean.getCode() == 200 && commissionBean.getData().getPayMoney() != 0) {
                        payMoney = AppUtils.formatDouble2(commissionBean.getData().getPayMoney());
                        tvXiaofeijin.setText("可用" + String.valueOf(payMoney) + "消费金抵扣" + String.valueOf(payMoney) + "元");
                    }
                }
            }
        });

    }


    /**
     * Wraps the nine item fields in one JSON object inside a one-element array, e.g.
     * [{"goodId":...,"num":"3",...}], which is sent as the orderJosn parameter. Price and quantity
     * stay strings. A null field drops its key, because JSONObject.put removes the mapping for a
     * null value. Returns null if building the JSON throws.
     */
    private String goodsToJsonStr(String goodId, String goodAvatarUrl, String businessId, String goodSkuPrice, String goodSkuName,
                                  String businessName, String num, String goodName, String goodSkuId) {

        JSONArray arr = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("goodId", goodId);
            json.put("goodAvatarUrl", goodAvatarUrl);
            json.put("businessId", businessId);
            json.put("goodSkuPrice", goodSkuPrice);
            json.put("goodSkuName", goodSkuName);
            json.put("businessName", businessName);
            json.put("num", num);
            json.put("goodName", goodName);
            json.put("goodSkuId", goodSkuId);

            arr.put(json);
            return arr.toString();
        } catch (Exception e) {
            return null;
        }


    }

    //显示支付弹出框
    private void showPaydialog() {


        // A new bottom sheet is built on every submit tap; the option listeners capture this
        // instance so the WeChat path can cancel it after a successful request.
        final BottomSheetDialog payDialog = new BottomSheetDialog(context, R.style.BottomDialog);
        View contentView = View.inflate(context, R.layout.pay_view_dialog, null);


        //微信支付
        contentView.findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that the installed WeChat supports payment before building any request;
                // if it does not, the user only gets a toast.
                if (isSupportWX()) {
                    String orderJson = goodsToJsonStr(goodId, goodAvatarUrl, businessId, goodSkuPrice, goodSkuName,
                            businessName, num, goodName, goodSkuId);
                    String url = CommConfig.URL_MALL_BASE + CommConfig.MALL_PAY_POST;
                    Map<String, String> params = new HashMap<>();
                    params.put("addressId", address_id);
                    params.put("orderJosn", orderJson);
                    // paymethod "1" here and "2" in the Alipay request is the only difference
                    // between the two requests; both send platform "2".
                    params.put("paymethod", "1");
                    params.put("platform", "2");
                    // The credit amount goes with the order only when payMoney is non-zero and
                    // the credit switch is on.
                    if (payMoney != 0.00 && swXiaofeijin.isChecked()) {
                        params.put("useIntegral", String.valueOf(payMoney));
                    }

                    OkHttpUtils.post().url(url).addHeader("token", JalvorioApplication.getUserToken()).params(params).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(JalvorioApplication.LOG_FLAG,"网络返回失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                WeiXinPayBean wxBean = JSON.parseObject(response,WeiXinPayBean.class);
                                // A 200 reply carries the server-signed payment fields; they are
                                // copied into PayReq with the fixed package value and sent through
                                // the shared wx_api. The sheet is cancelled only in this branch,
                                // so after an error the user can retry or choose the other
                                // channel. No result for this path reaches mHandler.
                                if (wxBean.getCode()==200){
                                    PayReq req = new PayReq();
                                    req.appId=wxBean.getData().getAppId();
                                    req.partnerId=wxBean.getData().getPartnerId();
                                    req.prepayId=wxBean.getData().getPrepayId();
                                    req.packageValue = "Sign=WXPay";
                                    req.nonceStr = wxBean.getData().getNonceStr();
                                    req.timeStamp = wxBean.getData().getTimeStamp();
                                    req.sign = wxBean.getData().getSign();
                                    req.extData = "AiShengGouPay";
                                    CommConfig.wx_api.sendReq(req);
                                    payDialog.cancel();
                                }else {
                                    // Shows the server's message when it has one, otherwise a
                                    // generic failure toast.
                                    if (wxBean.getMsg()!=null){
                                        Toast.makeText(context,wxBean.getMsg(),Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(context,"发起支付失败！",Toast.LENGTH_SHORT).show();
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

        //支付宝支付
        contentView.findViewById(R.id.ll_zhifubao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the WeChat path, no client check runs here; the same order JSON is built
                // and logged before the post.
                String orderJson = goodsToJsonStr(goodId, goodAvatarUrl, businessId, goodSkuPrice, goodSkuName,
                        businessName, num, goodName, goodSkuId);

                Log.e(JalvorioApplication.LOG_FLAG, "Json=" + orderJson);
                String url = CommConfig.URL_MALL_BASE + CommConfig.MALL_PAY_POST;
                Map<String, String> params = new HashMap<>();
                params.put("addressId", address_id);
                params.put("orderJosn", orderJson);
                params.put("paymethod", "2");
                params.put("platform", "2");
                if (payMoney != 0.00 && swXiaofeijin.isChecked()) {
                    params.put("useIntegral", String.valueOf(payMoney));
                }
                OkHttpUtils.post().url(url).addHeader("token", JalvorioApplication.getUserToken()).params(params).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "网络返回失败");

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            Log.e(JalvorioApplication.LOG_FLAG, "网络返回支付宝：" + response);
                            AlipayDataBean alipayDataBean = JSON.parseObject(response, AlipayDataBean.class);
                            // On 200 the data field is the order string passed as-is to PayTask.
                            // The bottom sheet is not cancelled on this path.
                            if (alipayDataBean.getCode() == 200) {
                                String orderInfo = alipayDataBean.getData();
                                /**
                                 * 完整的符合支付宝参数规范的订单信息
                                 */
                                final Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        // payV2 blocks until the Alipay flow ends, so it runs on
                                        // payThread; true asks the SDK to show its loading
                                        // indicator. The result map is posted to mHandler instead
                                        // of touching views from this thread.
                                        PayTask alipay = new PayTask(ActivityMallSubmitOrder.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };

                                // 必须异步调用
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

        // Closes the sheet without sending any request.
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.cancel();
            }
        });

        payDialog.setContentView(contentView);
        payDialog.show();
    }


    /**
     * 判断微信版本是否支持微信支付
     *
     * @return true 支持 false 不支持
     */
    private boolean isSupportWX() {
        // Returns true only when the API level reported by the shared wx_api is at least the
        // threshold; any lower value gives false.
        int apiNumber = CommConfig.wx_api.getWXAppSupportAPI();
        if (apiNumber >= 0x21020001) {  //此常量代表支持微信支付
            return true;
        }
        return false;
    }

    /**
     * Created while the activity is being constructed on the main thread, so it uses the main
     * looper and handleMessage can show dialogs and toasts for results sent from payThread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status compared below takes the success branch; every other status
                    // shows the failure toast and leaves the sheet and the screen open.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // autoLevelup shows its progress dialog before the success dialog is
                        // built, so the success dialog opens over it.
                        autoLevelup();
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        new AlertDialog.Builder(context).setTitle("提示").setMessage("支付成功!\n是否进入订单页面？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirm opens the order list and finishes this screen, so
                                // pressing Back from the order list skips the checkout.
                                startActivity(new Intent(context, ActivityMallMyOrder.class));
                                finish();
                            }
                        }).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付失败，请检查!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Posts the user id to the team-update endpoint behind a modal progress dialog, which both
     * callbacks dismiss. Only a reply with code 200 shows the centred promotion toast; any other
     * code shows nothing.
     */
    private void autoLevelup() {
        final ProgressDialog mall_progressDialog = ProgressDialog.show(context, "请稍候", "请求中...");
        String url = CommConfig.URL_BASE + CommConfig.USER_UPDATE_TEAM;
        Map<String, String> params = new HashMap<>();
        params.put("id", JalvorioApplication.getUserId_2());
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mall_progressDialog.dismiss();
                Log.e(JalvorioApplication.LOG_FLAG, "自动团长升级中网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                mall_progressDialog.dismiss();
                if (response != null) {
                    // The reply is parsed, turned back into a string and parsed again into a
                    // HashMap. The cast below needs "code" to be present and parsed as an Integer.
                    Map<String, Object> resultData = JSON.parseObject(String.valueOf(JSON.parseObject(response)), new TypeReference<HashMap<String, Object>>() {
                    });
                    int code = (int) resultData.get("code");
                    if (code == 200) {
                        Toast toast = Toast.makeText(context, "恭喜，你累积了足够的成长值！\n已经自动晋升成为了团长.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();
                    }
                }
            }
        });
    }

    private void getExtra() {
        // Each field comes from a string extra, and a missing extra leaves its field null;
        // initdata cannot handle null for num or goodSkuPrice, because parsing them throws.
        goodId = getIntent().getStringExtra("goodId");
        goodAvatarUrl = getIntent().getStringExtra("goodAvatarUrl");
        businessId = getIntent().getStringExtra("businessId");
        goodSkuPrice = getIntent().getStringExtra("goodSkuPrice");
        goodSkuName = getIntent().getStringExtra("goodSkuName");
        businessName = getIntent().getStringExtra("businessName");
        num = getIntent().getStringExtra("num");
        goodName = getIntent().getStringExtra("goodName");
        goodSkuId = getIntent().getStringExtra("goodSkuId");
        shopCartId = getIntent().getStringExtra("shopCartId");
    }

    /**
     * Binds each view by id; context is assigned last, and nothing before that line uses it.
     */
    private void initview() {
        rlParent = findViewById(R.id.rl_parent);
        rlAddressSelect = findViewById(R.id.rl_address_select);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddressType = findViewById(R.id.tv_address_type);
        tvAddress = findViewById(R.id.tv_address);
        rivGoodsImg = findViewById(R.id.riv_goods_img);
        tvTitle = findViewById(R.id.tv_title);
        tvSkuName = findViewById(R.id.tv_sku_name);
        tvShopName = findViewById(R.id.tv_shop_name);
        tvPrice = findViewById(R.id.tv_price);
        tvCoupou = findViewById(R.id.tv_coupou);
        tvSendPrince = findViewById(R.id.tv_send_prince);
        tvOrderMsg = findViewById(R.id.tv_order_msg);
        etDec = findViewById(R.id.et_dec);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        tvXiaofeijin = findViewById(R.id.tv_xiaofeijin);
        swXiaofeijin = findViewById(R.id.sw_xiaofeijin);
        tvShifu = findViewById(R.id.tv_shifu);
        tvSubmit = findViewById(R.id.tv_submit);
        tv_goods_num = findViewById(R.id.tv_goods_num);

        context = this;
    }
}
