/*
 * Shows one Taobao goods item whose id arrives in the GOODSID extra: onCreate binds the views and
 * listeners, then loads the detail from the server and fills the views. The buy button needs a
 * login and a Taobao id, then fetches a 淘口令 for that id and copies it to the clipboard. The
 * collect button needs only a login and posts the goods to the user's collection. Each request
 * goes through OkHttpUtils with a StringCallback whose network failure is only logged.
 */
package com.jalvorio.longxiao.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.SearchResultDataBean;
import com.jalvorio.longxiao.bean.TKLDataBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 淘宝商品详情（extra GOODSID）：领券购买复制淘口令，收藏加入淘宝收藏。
 */
public class ActivityItemDetail extends BaseActivity {

    private ImageView ivBack, ivGoodsPic;
    private TextView tvTitle, tvPrice, tvQuan, tvSales, tvShopName, tvCollect, tvBuy;
    /**
     * Set to this activity in initview; the callbacks below use it for Glide, toasts and intents.
     */
    private Context context;
    /**
     * Read from the GOODSID extra and sent as goodsId with all three requests; null when the extra
     * is absent.
     */
    private String goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);
        // initview has to run first, because it reads goodsId and binds the views that the
        // listeners and the detail request use.
        initview();
        initlistener();
        requestDetail();
    }

    private void initview() {
        context = this;
        goodsId = getIntent().getStringExtra("GOODSID");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivGoodsPic = (ImageView) findViewById(R.id.iv_goods_pic);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvQuan = (TextView) findViewById(R.id.tv_quan);
        tvSales = (TextView) findViewById(R.id.tv_sales);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
    }

    private void initlistener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user is sent to the login screen; a logged-in one without a Taobao
                // id gets a toast instead, since requestTKL sends that id as channelId.
                if (!JalvorioApplication.checkLoginInfo()) {
                    startActivity(new Intent(context, ActivityMsgLogin.class));
                } else if (JalvorioApplication.getUserTbId() == null) {
                    Toast.makeText(context, "对不起，你没有淘宝授权!", Toast.LENGTH_SHORT).show();
                } else {
                    requestTKL();
                }
            }
        });
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collecting asks only for a login; the request sends the user id, not the Taobao
                // id.
                if (!JalvorioApplication.checkLoginInfo()) {
                    startActivity(new Intent(context, ActivityMsgLogin.class));
                } else {
                    requestCollect();
                }
            }
        });
    }

    private void requestDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        // Posts goodsId to the detail path; on failure the views keep whatever the layout gives
        // them.
        OkHttpUtils.post().url(CommConfig.URL_BASE + CommConfig.GOODS_DETAIL_GET).params(map).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "商品详情网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SearchResultDataBean bean = JSON.parseObject(response, SearchResultDataBean.class);
                        if (bean.getCode() == 200) {
                            // Only the first goods of the returned data list is shown.
                            SearchResultDataBean.DataBean goods = bean.getData().get(0);
                            //协议相对地址补上https:
                            String pic = goods.getMainPic();
                            // For example, a pic value starting with // is loaded as https:
                            // followed by that value, while one that already has a scheme loads
                            // unchanged.
                            Glide.with(context).load(pic.startsWith("//") ? "https:" + pic : pic).into(ivGoodsPic);
                            tvTitle.setText(goods.getTitle());
                            // Price, coupon and commission go into the text exactly as the bean
                            // returns them, with no formatting.
                            tvPrice.setText("券后价 ¥" + goods.getActualPrice());
                            tvQuan.setText("优惠券 " + goods.getCouponPrice() + "元    你能赚 " + goods.getCommission() + "元");
                            tvSales.setText("月售" + goods.getMonthSales());
                            tvShopName.setText(goods.getShopName());
                        } else {
                            Toast.makeText(context, "商品信息获取失败!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 请求淘口令，成功后复制到剪贴板
     */
    private void requestTKL() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        // The buy listener has already checked that this Taobao id is not null before calling
        // here.
        map.put("channelId", JalvorioApplication.getUserTbId());
        OkHttpUtils.post().url(CommConfig.URL_BASE + CommConfig.REQUEST_TKL).params(map).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "详情页淘口令网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TKLDataBean bean = JSON.parseObject(response, TKLDataBean.class);
                        if (bean.getCode() == 200) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // The same 淘口令 string goes to the clipboard under the label "lable"
                            // and into JalvorioApplication through setCopyStr.
                            clipboard.setPrimaryClip(ClipData.newPlainText("lable", bean.getData().getTpwdString()));
                            JalvorioApplication.setCopyStr(bean.getData().getTpwdString());
                            AppUtils.ToastCustom(context, "淘口令复制成功，打开淘宝即可领券购买!", Toast.LENGTH_LONG);
                        } else {
                            AppUtils.ToastCustom(context, "淘口令复制失败，请稍后重试!", Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void requestCollect() {
        Map<String, String> map = new HashMap<>();
        // The collect request pairs the user id from getUserId_2 with the goods id.
        map.put("id", JalvorioApplication.getUserId_2());
        map.put("goodsId", goodsId);
        OkHttpUtils.post().url(CommConfig.URL_BASE + CommConfig.TB_COLLECT_ADD).params(map).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "加入收藏网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply is read as a plain map, not a bean, so code is cast to Integer
                        // and msg can be any object.
                        Map<String, Object> maps = JSON.parseObject(response, new TypeReference<HashMap<String, Object>>() {
                        });
                        if ((Integer) maps.get("code") == 200) {
                            AppUtils.ToastCustom(context, "收藏成功!", Toast.LENGTH_SHORT);
                        } else {
                            // String.valueOf turns a missing msg into the text "null".
                            AppUtils.ToastCustom(context, String.valueOf(maps.get("msg")), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
