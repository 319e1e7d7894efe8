/*
 * Shows one order for the merchant, fetched by the id passed in the ORDER_ID extra. onCreate reads
 * the id, then initview finds the views and sets mContext, initdata sends the request or shows an
 * error toast, and initlistener wires the copy, ship, logistics and close actions; this order
 * matters because the request callback and the toast use those views and mContext. The response
 * callback fills the status texts, buyer, prices, times, first goods item and latest logistics
 * record. copy_name and copy_phone filled there are what the copy button puts on the clipboard,
 * and the ship and logistics screens receive the same order id.
 */
package com.jalvorio.longxiao.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MangerOrderDetailBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单管理 订单详情
 */
public class ActivityMangerOrderDetail extends BaseActivity {

    /**
     * Root layout; a tap on it closes the screen.
     */
    private RelativeLayout rlParent;
    /**
     * tvPay1 and tvPay2 hold the status title and status line; tvPay3 and tvPay4 hold the remark
     * and time of the first logistics record.
     */
    private TextView tvPay1;
    private TextView tvPay2;
    private TextView tvPay3;
    private TextView tvPay4;
    private TextView tvName;
    /**
     * tv_copy_btn copies the buyer name and phone to the clipboard.
     */
    private TextView tvPhone, tv_copy_btn;
    private TextView tvAddress;
    private RoundedImageView rivGoodsImg;
    private TextView tvGoodsName;
    private TextView tvPrice;
    private TextView tvGoodsNum;
    private TextView tvTotalPrice;
    private TextView tvCouponPrice;
    private TextView tvYunfei;
    private TextView tvRealPay;
    private TextView tvOrderNum;
    private TextView tvCreateTime;
    private TextView tvPayTime;
    private TextView tvFahuoTime;
    private TextView tvMoreMsg;
    private LinearLayout llLianxiMaijia;
    /**
     * Ship button; the response shows it only for status 1.
     */
    private TextView tvSubmit;
    private Context mContext;
    /**
     * Filled only by a successful detail response; until then both are null, and Java string
     * joining turns the copied text into "null null".
     */
    private String copy_phone, copy_name;
    /**
     * xxxxxxxxxx 页面参数传递 xxxxxxxxxx
     **/
    private String order_id = null;

    /**
     * xxxxxxxxxx 物流信息 xxxxxxxxxx
     **/
    private RelativeLayout rl_wuliu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_order_detail);

        // Null when the extra is missing, which initdata checks before sending anything.
        order_id = getIntent().getStringExtra("ORDER_ID");

        // initview must run first, since it sets mContext and the views that initdata's toast and
        // the response callback use.
        initview();
        initdata();
        initlistener();
    }

    private void initlistener() {
        tv_copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and phone joined by one space. The phone is the getPhone value kept in
                // copy_phone, while tvPhone shows getMobile.
                String copy_data = copy_name + " " + copy_phone;
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The label only describes the clip; the text pasted later is copy_data.
                ClipData mClipData = ClipData.newPlainText("lable", copy_data);
                cm.setPrimaryClip(mClipData);
                Toast.makeText(mContext, "复制信息成功!", Toast.LENGTH_SHORT).show();
            }
        });

        //发货
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shipping screen gets the same order id this screen was opened with.
                Intent intent = new Intent(mContext, ActivityMangerOrderSend.class);
                intent.putExtra("ORDER_ID", order_id);
                startActivity(intent);
            }
        });

        //查看物流信息
        rl_wuliu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityMangerOrderWuliu.class);
                intent.putExtra("ORDER_ID", order_id);
                startActivity(intent);
            }
        });

        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initdata() {
        // Without an id no request is sent, so the views keep their layout defaults.
        if (order_id != null) {
            requestOrderData();
        } else {
            Toast.makeText(mContext, "页面加载失败，请关闭后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestOrderData() {
        String url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_ORDER_DETAIL;
        Map<String, String> params = new HashMap<>();
        params.put("id", order_id);
        // Besides the order id, this request also sends the user token as a "token" header.
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .addHeader("token", JalvorioApplication.getUserToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "商户订单详情中网络返回失败");
                        // The toast is the only feedback; the views keep their layout defaults.
                        Toast.makeText(mContext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The screen may have been closed before the answer came.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (response != null) {
                            MangerOrderDetailBean orderdatailbean = JSON.parseObject(response, MangerOrderDetailBean.class);
                            // A null body, or a code other than 200, leaves every view unchanged.
                            if (orderdatailbean.getCode() == 200) {
                                MangerOrderDetailBean.DataBean detailbean = orderdatailbean.getData();
                                // Codes 0 to 3 and 97 to 99 each set both status texts and show
                                // the ship button only for 1; any other code leaves the texts and
                                // the button as the layout set them.
                                switch (detailbean.getStatus()) {
                                    case 0:
                                        tvPay1.setText("未付款");
                                        tvPay2.setText("等待买家付款");
                                        tvSubmit.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        tvPay1.setText("付款成功");
                                        tvPay2.setText("等待卖家发货");
                                        tvSubmit.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        tvPay1.setText("待收货");
                                        tvPay2.setText("等待买家收货");
                                        tvSubmit.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        tvPay1.setText("已完成");
                                        tvPay2.setText("订单已经结束");
                                        tvSubmit.setVisibility(View.GONE);
                                        break;
                                    case 97:
                                        tvPay1.setText("已取消");
                                        tvPay2.setText("订单取消");
                                        tvSubmit.setVisibility(View.GONE);
                                        break;
                                    case 98:
                                        tvPay1.setText("已退款");
                                        tvPay2.setText("订单已退款");
                                        tvSubmit.setVisibility(View.GONE);
                                        break;
                                    case 99:
                                        tvPay1.setText("未付款");
                                        tvPay2.setText("订单支付失败");
                                        tvSubmit.setVisibility(View.GONE);
                                        break;
                                }

                                // Kept for the copy button; they are read again on each copy
                                // click.
                                copy_name = detailbean.getName();
                                copy_phone = detailbean.getPhone();

                                tvName.setText(detailbean.getName());
                                tvPhone.setText(detailbean.getMobile());
                                // Province, city, county and street are joined with no separator
                                // between them.
                                tvAddress.setText(detailbean.getProvince() + detailbean.getCity() + detailbean.getCounty() + detailbean.getAddr());

                                // The total line shows getUnitPrice and the real-pay line shows
                                // getTotalPrice, each after a currency sign, for example 25.0
                                // becomes "￥25.0".
                                tvTotalPrice.setText("￥" + String.valueOf(detailbean.getUnitPrice()));
                                tvCouponPrice.setText("￥" + String.valueOf(detailbean.getUseCouponDeduction()));
                                tvRealPay.setText("￥" + String.valueOf(detailbean.getTotalPrice()));
                                tvOrderNum.setText(detailbean.getId());
                                tvCreateTime.setText(detailbean.getCreateTime());
                                // A missing pay time shows "-", while a missing send time or
                                // remark below keeps the layout's text.
                                if (detailbean.getPayTime() != null) {
                                    tvPayTime.setText(detailbean.getPayTime());
                                } else {
                                    tvPayTime.setText("-");
                                }
                                if (detailbean.getSendTime() != null) {
                                    tvFahuoTime.setText(String.valueOf(detailbean.getSendTime()));
                                }
                                if (detailbean.getRemk() != null) {
                                    tvMoreMsg.setText(String.valueOf(detailbean.getRemk()));
                                }
                                // Only the first goods entry is shown; get(0) needs at least one
                                // entry in the goods list, or it throws.
                                tvGoodsName.setText(detailbean.getGoodsList().get(0).getGoodName());
                                tvPrice.setText("￥" + String.valueOf(detailbean.getGoodsList().get(0).getGoodSkuPrice()));
                                tvGoodsNum.setText("x" + String.valueOf(detailbean.getGoodsList().get(0).getGoodCount()));

                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.mipmap.load_pic_square);
                                // Loaded as a bitmap into the rounded image, with the square
                                // placeholder shown until it arrives.
                                Glide.with(mContext).asBitmap().load(detailbean.getGoodsList().get(0).getGoodImage()).apply(options).into(rivGoodsImg);

                                // 这里处理底部的物流信息和物流进度
                                int wuliu_num = detailbean.getRecordList().size();
                                // 每次物流信息
                                if (wuliu_num != 0) {
                                    // Only record 0 of the logistics list fills tvPay3 and tvPay4;
                                    // a null remark or time keeps the layout's text.
                                    if (detailbean.getRecordList().get(0).getRemk() != null) {
                                        tvPay3.setText(detailbean.getRecordList().get(0).getRemk());
                                    }
                                    if (detailbean.getRecordList().get(0).getCreateTime() != null) {
                                        tvPay4.setText(detailbean.getRecordList().get(0).getCreateTime());
                                    }
                                } else {
                                    // With no records the logistics row is hidden, so it cannot be
                                    // tapped to open the logistics screen.
                                    rl_wuliu.setVisibility(View.GONE);
                                }

                            }
                        }
                    }
                });
    }

    private void initview() {
        rlParent = findViewById(R.id.rl_parent);
        tvPay1 = findViewById(R.id.tv_pay1);
        tvPay2 = findViewById(R.id.tv_pay2);
        tvPay3 = findViewById(R.id.tv_pay3);
        tvPay4 = findViewById(R.id.tv_pay4);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        rivGoodsImg = findViewById(R.id.riv_goods_img);
        tvGoodsName = findViewById(R.id.tv_goods_name);
        tvPrice = findViewById(R.id.tv_price);
        tvGoodsNum = findViewById(R.id.tv_goods_num);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        tvCouponPrice = findViewById(R.id.tv_coupon_price);
        tvYunfei = findViewById(R.id.tv_yunfei);
        tvRealPay = findViewById(R.id.tv_real_pay);
        tvOrderNum = findViewById(R.id.tv_order_num);
        tvCreateTime = findViewById(R.id.tv_create_time);
        tvPayTime = findViewById(R.id.tv_pay_time);
        tvFahuoTime = findViewById(R.id.tv_fahuo_time);
        tvMoreMsg = findViewById(R.id.tv_more_msg);
        llLianxiMaijia = findViewById(R.id.ll_lianxi_maijia);
        tvSubmit = findViewById(R.id.tv_submit);
        // Set here, before initdata runs, because the error toast and Glide both need it.
        mContext = this;
        tv_copy_btn = findViewById(R.id.tv_copy_btn);

        rl_wuliu = findViewById(R.id.rl_wuliu);
    }
}
