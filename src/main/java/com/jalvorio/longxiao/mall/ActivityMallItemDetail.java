/*
 * Loads one mall goods item by the MALLITEMID extra, fills the views and adds one radio button per
 * SKU, checking the first. The quantity buttons change num, never below 1. Buy, cart and collect
 * read the shared goods field and the checked SKU: buy passes them as extras to
 * ActivityMallSubmitOrder, while cart and collect post through post with the user token. All three
 * first need goods loaded and a login.
 */
package com.jalvorio.longxiao.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MallItemDetailBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.user.ActivityMsgLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Mall goods detail (extra MALLITEMID): price, shop and SKUs. The first SKU starts chosen. 立即购买
 * opens checkout with the goods as extras, 加入购物车 and 收藏 post to the mall with the user token.
 */
public class ActivityMallItemDetail extends BaseActivity {

    private Context context;
    private ImageView ivPic;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvOrgPrice;
    private TextView tvShopName;
    private RadioGroup rgSku;
    private TextView tvNum;
    /**
     * Read from the MALLITEMID extra and sent as id with the detail request.
     */
    private String goodId;
    /**
     * Null until the detail has loaded; the three buttons do nothing before that.
     */
    private MallItemDetailBean.DataBean goods;
    /**
     * Quantity sent with buy and cart; starts at 1, the minus button stops at 1, and the plus
     * button has no upper limit.
     */
    private int num = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_item_detail);
        goodId = getIntent().getStringExtra("MALLITEMID");
        initview();
        // initdata only starts the request; the views its callback fills were bound by initview
        // just before.
        initdata();
        initlistener();
    }

    private void initview() {
        ((TextView) findViewById(R.id.tv_title)).setText("商品详情");
        ivPic = findViewById(R.id.iv_pic);
        tvName = findViewById(R.id.tv_name);
        tvPrice = findViewById(R.id.tv_price);
        tvOrgPrice = findViewById(R.id.tv_org_price);
        tvShopName = findViewById(R.id.tv_shop_name);
        rgSku = findViewById(R.id.rg_sku);
        tvNum = findViewById(R.id.tv_num);
        context = this;
    }

    private void initdata() {
        Map<String, String> params = new HashMap<>();
        params.put("id", goodId);
        OkHttpUtils.post().url(CommConfig.URL_MALL_BASE + CommConfig.MALL_ITEM_DETAIL).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(JalvorioApplication.LOG_FLAG, "商品详情网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                MallItemDetailBean bean = JSON.parseObject(response, MallItemDetailBean.class);
                // On any code other than 200, goods stays null, so the three buttons keep doing
                // nothing.
                if (bean.getCode() != 200) {
                    Toast.makeText(context, bean.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                goods = bean.getData();
                Glide.with(context).load(goods.getAvatarUrl()).apply(new RequestOptions().placeholder(R.mipmap.load_pic_square)).into(ivPic);
                tvName.setText(goods.getName());
                tvPrice.setText("￥" + goods.getSalePrice());
                tvOrgPrice.setText("￥" + goods.getOrgPrice());
                // Draws the original price struck through, next to the sale price.
                tvOrgPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvShopName.setText(goods.getBusinessName());
                // Each SKU button carries its SKU as tag; the price shown is the SKU's own.
                for (MallItemDetailBean.DataBean.SkusBean sku : goods.getSkus()) {
                    RadioButton rb = new RadioButton(context);
                    rb.setId(View.generateViewId());
                    // Example: a SKU named 红色 priced 59 reads "红色  ￥59".
                    rb.setText(sku.getGoodSkuName() + "  ￥" + sku.getPrice());
                    rb.setTag(sku);
                    rgSku.addView(rb);
                }
                // Checking the first SKU gives checkedSku a selection as soon as goods is set.
                rgSku.check(rgSku.getChildAt(0).getId());
            }
        });
    }

    private void initlistener() {
        findViewById(R.id.rl_parent).setOnClickListener(v -> finish());
        findViewById(R.id.tv_minus).setOnClickListener(v -> {
            if (num > 1) {
                num--;
                tvNum.setText(String.valueOf(num));
            }
        });
        findViewById(R.id.tv_plus).setOnClickListener(v -> {
            num++;
            tvNum.setText(String.valueOf(num));
        });

        //立即购买
        findViewById(R.id.tv_buy).setOnClickListener(v -> {
            // The goods check comes first, so loggedIn, which may open the login screen, runs only
            // once the detail has loaded.
            if (goods == null || !loggedIn()) return;
            MallItemDetailBean.DataBean.SkusBean sku = checkedSku();
            Intent intent = new Intent(context, ActivityMallSubmitOrder.class);
            intent.putExtra("goodId", goods.getId());
            intent.putExtra("goodAvatarUrl", goods.getAvatarUrl());
            intent.putExtra("businessId", goods.getBusinessId());
            // Price and quantity travel as strings under these keys, along with the SKU id and
            // name of the checked button.
            intent.putExtra("goodSkuPrice", String.valueOf(sku.getPrice()));
            intent.putExtra("goodSkuName", sku.getGoodSkuName());
            intent.putExtra("businessName", goods.getBusinessName());
            intent.putExtra("num", String.valueOf(num));
            intent.putExtra("goodName", goods.getName());
            intent.putExtra("goodSkuId", sku.getGoodSkuId());
            startActivity(intent);
        });

        //加入购物车
        findViewById(R.id.tv_cart).setOnClickListener(v -> {
            if (goods == null || !loggedIn()) return;
            Map<String, String> params = new HashMap<>();
            params.put("goodId", goods.getId());
            // The cart gets the id of the checked SKU, along with the goods id and the current
            // quantity.
            params.put("goodSkuId", checkedSku().getGoodSkuId());
            params.put("num", String.valueOf(num));
            post(CommConfig.MALL_CART_ADD, params, "已加入购物车!");
        });

        //收藏
        findViewById(R.id.tv_collect).setOnClickListener(v -> {
            if (goods == null || !loggedIn()) return;
            Map<String, String> params = new HashMap<>();
            params.put("goodId", goods.getId());
            // Collecting sends only the goods id; the SKU and the quantity play no part.
            post(CommConfig.MALL_COLLECT_ADD, params, "收藏成功!");
        });
    }

    /**
     * The buttons need the user (and the mall token); a banner or a search opens this screen
     * without a login, so a logged-out tap opens the login screen instead.
     */
    private boolean loggedIn() {
        // When logged out it starts the login screen, then returns a second check, which stays
        // false unless the login state changed between the two calls.
        if (!JalvorioApplication.checkLoginInfo()) {
            startActivity(new Intent(context, ActivityMsgLogin.class));
        }
        return JalvorioApplication.checkLoginInfo();
    }

    private MallItemDetailBean.DataBean.SkusBean checkedSku() {
        // Finds the checked button by its id and reads the SKU stored as its tag in initdata.
        return (MallItemDetailBean.DataBean.SkusBean) findViewById(rgSku.getCheckedRadioButtonId()).getTag();
    }

    /**
     * Posts to a mall path with the user token and toasts done on code 200, else the server's msg.
     */
    private void post(String path, Map<String, String> params, final String done) {
        // The token header is what ties the cart and collect posts to the current user.
        OkHttpUtils.post().url(CommConfig.URL_MALL_BASE + path).addHeader("token", JalvorioApplication.getUserToken()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure is only logged; the user sees no toast.
                Log.e(JalvorioApplication.LOG_FLAG, "网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = JSON.parseObject(response);
                // fastjson's getIntValue reads a missing code as 0, so in that case the toast
                // shows msg.
                Toast.makeText(context, object.getIntValue("code") == 200 ? done : object.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
