/*
 * Shows the logged-in merchant's shop center. A shop-detail request fills the header, and a paged
 * list shows orders with status "1". Tiles open the goods, order, password and withdrawal screens.
 * onCreate binds the views first, then starts both requests, then attaches the click listeners.
 * Both requests use the shop id from JalvorioApplication.getUserShopId(). The order list state
 * (databean, myadapter, page_id, page_total) is created by the first-page response, and later
 * pages append to the same list through the load-more listener.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MangerDetailDataBean;
import com.jalvorio.longxiao.bean.MangerOrderListBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.user.adapter.MangerOrderListAdapter;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

//商户中心
public class ActivityMangerCenter extends BaseActivity {
    /**
     * Set to this in initview and used as the Context for intents, the layout manager, the adapter
     * and Glide, so initview must run before anything that needs it.
     */
    private Context mcontext;

    private RoundedImageView ivMangerFace;
    private TextView tvName;
    private TextView tvAcc;
    private TextView tvPass;
    private TextView tvValue1;
    private TextView tvValue2;
    private TextView tvValue3;
    private LinearLayout llGoods;
    private RelativeLayout llOrder;
    private LinearLayout llPassword;
    private LinearLayout llGetmoney;
    private LinearLayout llMoreOrder;
    private TextView tv_manger_type;
    private XRecyclerView recyclerview;

    private TextView tv_numtip;
    /**
     * Replaced by the first page's records and appended to by each later page; this list is handed
     * to the adapter and indexed by the item-click handler.
     */
    private List<MangerOrderListBean.DataBean.RecordsBean> databean;
    private MangerOrderListAdapter myadapter;

    /**
     * One-based page number sent as "current"; it is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page_id = 1;
    /**
     * Total page count, taken only from the first-page response; it stays 0 until then, so an
     * early load-more sees 2 <= 0 as false and marks the list as having no more.
     */
    private int page_total;

    ImageView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_center);

        // initview must come first, because initdata uses recyclerview and mcontext and
        // initlistenter uses the bound tiles.
        initview();
        initdata();
        initlistenter();
    }

    private void initlistenter() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //商品管理
        llGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it_goods = new Intent(mcontext, ActivityMangerGoods.class);
                startActivity(it_goods);
            }
        });
        //订单管理
        llOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same screen as the "more orders" row below, and neither passes any
                // extras.
                Intent it_order = new Intent(mcontext, ActivityMangerOrder.class);
                startActivity(it_order);
            }
        });
        //修改密码
        llPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it_manger_password = new Intent(mcontext, ActivityMangerPassword.class);
                startActivity(it_manger_password);
            }
        });
        //提现
        llGetmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提现类型为"1"
                Intent it_get_money_type1 = new Intent(mcontext, ActivityTiXian.class);
                // The type is put as the String "1", not as an int, so the receiving screen has to
                // read it back as a String extra.
                it_get_money_type1.putExtra("TIXIAN_TYPE", "1");
                startActivity(it_get_money_type1);
            }
        });
        //查看更多订单
        llMoreOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it_manger_order = new Intent(mcontext, ActivityMangerOrder.class);
                startActivity(it_manger_order);
            }
        });
    }

    private void initdata() {
        //请求数据
        requestDetailData();

        //初始化recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setLoadingMoreEnabled(true);//启用加载更多
        // Pull-refresh is disabled, which is why onRefresh below is left empty; only load-more
        // drives paging.
        recyclerview.setPullRefreshEnabled(false);//禁用下拉刷新
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新

            }

            @Override
            public void onLoadMore() {
                //加载更多
                page_id++;
                // With page_total 3, successive load-mores request pages 2 and 3; the next one
                // gives 4 <= 3 false and sets no-more, leaving page_id at 4.
                if (page_id <= page_total) {
                    requestRvData(2);
                } else {
                    recyclerview.setNoMore(true);
                }
                // The footer is reset as soon as the request is queued, not when its response
                // arrives; the new rows appear later through notifyItemRangeInserted.
                recyclerview.loadMoreComplete();
            }
        });
        //获取数据
        requestRvData(1);
    }

    /*
    type:刷新类型：1.初始化刷新、2.加载更多刷新
    * */
    private void requestRvData(int type) {
        //请求数据
        String manger_order_request_url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_ORDER_LIST;
        Map<String, String> map = new HashMap<>();
        // Ten orders with status "1" are requested per page for this shop id; the same map shape
        // is used for the first page and for each load-more.
        map.put("businessId", JalvorioApplication.getUserShopId());
        map.put("current", String.valueOf(page_id));
        map.put("size", "10");
        map.put("status","1");

        OkHttpUtils.post().params(map).url(manger_order_request_url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "商户订单信息网络返回失败");
                        // Only a load-more failure rolls the page back, so the next scroll retries
                        // the same page; a first-page failure leaves databean and the adapter
                        // unset.
                        if (type == 2) {
                            page_id--;  //该页未加载，下次加载更多时重新请求
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            MangerOrderListBean mangerOrderListBean = JSON.parseObject(response, MangerOrderListBean.class);
                            // Only code 200 updates the list; any other code is ignored without
                            // feedback.
                            if (mangerOrderListBean.getCode() == 200) {
                                switch (type) {
                                    case 1:
                                        databean = mangerOrderListBean.getData().getRecords();
                                        // page_total is read only on the first page, and later
                                        // pages do not update it.
                                        page_total = mangerOrderListBean.getData().getPages();
                                        myadapter = new MangerOrderListAdapter(mcontext, databean, new MangerOrderListAdapter.onItemClickListener() {
                                            @Override
                                            public void onItemClick(View v, int position) {
                                                // The callback position is shifted down by one
                                                // before indexing databean, so position 1 opens the
                                                // first record (index 0).
                                                int index = position - 1;
                                                Log.e(JalvorioApplication.LOG_FLAG, "XRV POSITON = " + index + "title = " + databean.get(index).getName());
                                                Intent it_ml = new Intent(mcontext, ActivityMangerOrderDetail.class);
                                                it_ml.putExtra("ORDER_ID",databean.get(index).getId());
                                                startActivity(it_ml);
                                            }
                                        });
                                        // The badge shows how many records are loaded so far, not
                                        // a server total: 10 after the first full page and 20
                                        // after the second.
                                        if (databean.size() > 0) {
                                            tv_numtip.setVisibility(View.VISIBLE);
                                            tv_numtip.setText(String.valueOf(databean.size()));
                                        } else {
                                            tv_numtip.setVisibility(View.GONE);
                                        }
                                        recyclerview.setAdapter(myadapter);
                                        break;
                                    case 2:
                                        // With 10 rows loaded and 7 new records, this notifies an
                                        // insert of 7 items starting at index 10.
                                        int type2_size = databean.size();
                                        databean.addAll(mangerOrderListBean.getData().getRecords());
                                        myadapter.notifyItemRangeInserted(type2_size, databean.size() - type2_size);
                                        if (databean.size() > 0) {
                                            tv_numtip.setVisibility(View.VISIBLE);
                                            tv_numtip.setText(String.valueOf(databean.size()));
                                        } else {
                                            tv_numtip.setVisibility(View.GONE);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    private void requestDetailData() {
        //请求商户详情数据:id
        String manger_detail_request_url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_DATA_DETAIL;
        Map<String, String> mapdetail = new HashMap<>();
        mapdetail.put("id", JalvorioApplication.getUserShopId());
        OkHttpUtils.post().params(mapdetail).url(manger_detail_request_url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "商户详情信息网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The callback can arrive after the screen is closed; returning early
                        // avoids loading images into a finishing or destroyed Activity through
                        // Glide.with(mcontext).
                        if (isFinishing() || isDestroyed()) {
                            return;  //页面已关闭
                        }
                        if (response != null) {
                            MangerDetailDataBean mangerDetailDataBean = JSON.parseObject(response, MangerDetailDataBean.class);
                            // As with the order list, only code 200 fills the header, and other
                            // codes leave the layout's default texts.
                            if (mangerDetailDataBean.getCode() == 200) {
                                //展示数据至页面 图片：
                                RequestOptions requestOptions = new RequestOptions()
                                        .placeholder(R.mipmap.load_pic_square);
                                // The square placeholder is shown until the avatar bitmap from
                                // getHeadimg() has loaded.
                                Glide.with(mcontext).asBitmap()
                                        .load(mangerDetailDataBean.getData().getHeadimg())
                                        .apply(requestOptions)
                                        .into(ivMangerFace);  //顶部头像
                                //展示数据至页面 其他：
                                tvName.setText(mangerDetailDataBean.getData().getTitle());
                                tvAcc.setText("账号：" + mangerDetailDataBean.getData().getUsername());
                                tvPass.setText("密码：" + mangerDetailDataBean.getData().getPwd());
                                // Balance is passed to setText as returned, while today's and
                                // cumulative counts are converted with String.valueOf.
                                tvValue1.setText(mangerDetailDataBean.getData().getBusinessWallet().getBalance());  //余额
                                tvValue2.setText(String.valueOf(mangerDetailDataBean.getData().getBusinessWallet().getSpeciesToday()));  //今日成交
                                tvValue3.setText(String.valueOf(mangerDetailDataBean.getData().getBusinessWallet().getSpecies()));   //累计成交

                                // Only lb == 1 shows the ordinary-merchant label; every other
                                // value, including 0, shows the self-operated label.
                                if (mangerDetailDataBean.getData().getLb() == 1) {
                                    tv_manger_type.setText("普通商户");
                                } else {
                                    tv_manger_type.setText("自营商户");
                                }

                            }
                        }
                    }
                });
    }

    private void initview() {
        // tv_back is the only view looked up without an explicit cast, relying on the generic
        // findViewById.
        tv_back = findViewById(R.id.tv_back);

        ivMangerFace = (RoundedImageView) findViewById(R.id.iv_manger_face);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAcc = (TextView) findViewById(R.id.tv_acc);
        tvPass = (TextView) findViewById(R.id.tv_pass);
        tvValue1 = (TextView) findViewById(R.id.tv_value_1);
        tvValue2 = (TextView) findViewById(R.id.tv_value_2);
        tvValue3 = (TextView) findViewById(R.id.tv_value_3);
        llGoods = (LinearLayout) findViewById(R.id.ll_goods);
        llOrder = (RelativeLayout) findViewById(R.id.ll_order);
        llPassword = (LinearLayout) findViewById(R.id.ll_password);
        llGetmoney = (LinearLayout) findViewById(R.id.ll_getmoney);
        llMoreOrder = (LinearLayout) findViewById(R.id.ll_more_order);
        recyclerview = (XRecyclerView) findViewById(R.id.recyclerview);
        tv_manger_type = (TextView) findViewById(R.id.tv_manger_type);
        tv_numtip = (TextView) findViewById(R.id.tv_numtip);

        // Assigned after the lookups but before initdata and initlistenter run, which both depend
        // on it.
        mcontext = this;
    }
}
