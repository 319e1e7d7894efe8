/*
 * Shows the user's mall orders as a vertical list filtered by status tabs, and lets each row
 * cancel, delete, refund or review its order. onCreate reads an optional STATUS extra, checks the
 * matching tab, runs the first load and then wires the tabs. Each tab click writes the shared
 * status field and reloads. requestOrderListData posts page 1 of size 10 with the user token
 * header and the status filter, and fills the shared databean list that the inner adapter reads on
 * every bind and count. deleteOrder posts one order id and, when the reply code is 200, reloads
 * with the current filter.
 */
package com.jalvorio.longxiao.mall;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MallOrderListBean;
import com.jalvorio.longxiao.comm.AppUtils;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityMallMyOrder extends BaseActivity {

    private RelativeLayout rlParent;
    private RadioButton rbAll;
    private RadioButton rbPay;
    private RadioButton rbSend;
    private RadioButton orderWaitShip;
    private RadioButton orderWaitTake;
    private RecyclerView recyclerview;
    private ImageView iv_nodata;
    private Context context;
    /**
     * Current filter sent as the status parameter: null means the All tab, and "0" to "3" each
     * select one tab. It is written by onCreate and by every tab click, and read by each request,
     * so a reload after a delete keeps the selected tab.
     */
    private String status = null;

    /**
     * Set by the first successful load, after which flag 2 refills this same list object. The
     * adapter reads it through this field on every bind and count, so it must be non-null before
     * the adapter exists.
     */
    private List<MallOrderListBean.DataBean.RecordsBean> databean;
    /**
     * Null until a load succeeds. requestOrderListData checks it to choose between building the
     * list and refilling it.
     */
    private MallOrderListAdapter myadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_myorder);
        // The extra is optional; when it is absent, status stays null and the All tab is checked
        // below.
        status = getIntent().getStringExtra("STATUS");
        // Must run before anything else here, because it sets the views and the context that the
        // tab checks and the first request use.
        initview();
        if (status != null) {
            // setChecked only marks a tab and fires no click listener, and none is attached yet
            // anyway. A value outside "0" to "3" checks no tab but is still sent as the filter.
            switch (status) {
                case "0":
                    rbPay.setChecked(true);
                    break;
                case "1":
                    rbSend.setChecked(true);
                    break;
                case "2":
                    orderWaitShip.setChecked(true);
                    break;
                case "3":
                    orderWaitTake.setChecked(true);
                    break;
                default:
                    break;
            }

        } else {
            rbAll.setChecked(true);
        }
        // The first request uses flag 1 and the status chosen above.
        initdata();
        instlistener();
    }

    /**
     * Each tab stores its status code and reloads with flag 2, which reuses the adapter built by
     * the first load, or builds it when no load has succeeded yet.
     */
    private void instlistener() {
        orderWaitTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "3";
                requestOrderListData(2);
            }
        });
        orderWaitShip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "2";
                requestOrderListData(2);
            }
        });
        rbSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "1";
                requestOrderListData(2);

            }
        });
        rbPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "0";
                requestOrderListData(2);
            }
        });
        rbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = null;
                requestOrderListData(2);
            }
        });
        // Tapping the parent layout closes the screen.
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initdata() {
        requestOrderListData(1);
    }

    /**
     * flag 1 is the first load: it replaces databean and builds the layout manager, item
     * decoration and adapter. flag 2 refills the existing list in place; while no load has
     * succeeded yet (no adapter), it is handled as flag 1.
     */
    private void requestOrderListData(final int flag) {

        // Each request shows its own modal dialog, which both callbacks dismiss. context must
        // already be set by initview.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "请稍候", "请求中...");
        String orderListURL = CommConfig.URL_MALL_BASE + CommConfig.MALL_ORDER_LIST;
        Map<String, String> map = new HashMap<>();
        // Only page 1 with a size of 10 is requested; no later page is ever asked for.
        map.put("current", "1");
        map.put("size", "10");
        // The All tab leaves status null, so the parameter is omitted rather than sent empty.
        if (status != null) {
            map.put("status", status);
        }

        OkHttpUtils
                .post()
                .url(orderListURL)
                .addHeader("token", JalvorioApplication.getUserToken())
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        // A failed call only logs, so the list and the empty-state image keep
                        // their previous contents.
                        Log.e(JalvorioApplication.LOG_FLAG, "网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDialog.dismiss();
                        if (response != null) {
                            // The body is parsed into MallOrderListBean. Any code other than 200
                            // leaves the screen unchanged.
                            MallOrderListBean orderInfo = JSON.parseObject(String.valueOf(response), MallOrderListBean.class);
                            if (orderInfo.getCode() == 200) {

                                // Example: if the first load failed, myadapter is still null, so a
                                // later tab click passes flag 2 but still takes case 1 and builds
                                // the list.
                                switch (myadapter == null ? 1 : flag){
                                    case 1:
                                        // Replaces the list reference with the records from this
                                        // reply.
                                        databean = orderInfo.getData().getRecords();
                                        // Case 1 can show the empty-state image but never hides
                                        // it.
                                        if (databean.size() == 0){
                                            iv_nodata.setVisibility(View.VISIBLE);
                                        }
                                        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                                        recyclerview.setLayoutManager(manager);
                                        // Added only once, because case 1 runs only while no
                                        // adapter exists. It leaves 20 px below every row and 20
                                        // px above row 0, so the first row is spaced from the top
                                        // like the others.
                                        recyclerview.addItemDecoration(new RecyclerView.ItemDecoration() {
                                            @Override
                                            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                                                outRect.bottom = 20;
                                                int position = parent.getChildPosition(view);
                                                if (position == 0) {
                                                    outRect.top = 20;
                                                }

                                            }
                                        });
                                        // Assigned last, so myadapter turns non-null only after
                                        // databean, the layout manager and the decoration are in
                                        // place. Every later successful load then takes case 2.
                                        myadapter = new MallOrderListAdapter();
                                        recyclerview.setAdapter(myadapter);
                                        break;
                                    case 2:
                                        // Clearing and refilling keeps the list object the adapter
                                        // already reads, and notifyDataSetChanged then redraws
                                        // every row.
                                        databean.clear();
                                        databean.addAll(orderInfo.getData().getRecords());
                                        // The image is hidden again when a tab that was empty
                                        // returns records.
                                        if (databean.size() == 0) {
                                            iv_nodata.setVisibility(View.VISIBLE);
                                        }else{
                                            iv_nodata.setVisibility(View.GONE);
                                        }
                                        myadapter.notifyDataSetChanged();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                });

    }

    private void initview() {
        rlParent = findViewById(R.id.rl_parent);
        rbAll = findViewById(R.id.rb_all);
        rbPay = findViewById(R.id.rb_pay);
        rbSend = findViewById(R.id.rb_send);
        orderWaitShip = findViewById(R.id.order_wait_ship);
        orderWaitTake = findViewById(R.id.order_wait_take);
        recyclerview = findViewById(R.id.recyclerview);
        iv_nodata = findViewById(R.id.iv_nodata);
        context = this;
    }


    private class MallOrderListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_mall_myorder, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {

            // The placeholder shows until the goods picture has loaded.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.load_pic_square);
            // The picture comes from the order's first goods entry only.
            Glide.with(context)
                    .asBitmap()
                    .load(databean.get(i).getGoodsList().get(0).getGoodImage())
                    .apply(options)
                    .into(holder.ivGoodsPic);
            // 0, 1, 2 and 3 set the label and action buttons; 97, 98 and 99 set the label and
            // hide both buttons, which a reused row may still show.
            int status = databean.get(i).getStatus();
            switch (status) {
                case 0:
                    holder.tvGoodsFahuo.setText("未付款");
                    holder.tvBtn1.setText("取消订单");
                    holder.tvBtn1.setVisibility(View.VISIBLE);
                    // Listeners are set again on every bind, replacing the one left from the row's
                    // previous order, and they capture the position i passed to this bind.
                    holder.tvBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling an unpaid order uses the same request as deleting a
                            // completed one.
                            deleteOrder(i);
                        }
                    });
                    holder.tvBtn2.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.tvGoodsFahuo.setText("待发货(已付款)");
                    holder.tvBtn1.setText("申请退款");
                    holder.tvBtn1.setVisibility(View.VISIBLE);
                    holder.tvBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The refund screen receives the order id and the order's status as a
                            // string: "1" here, and "2" for shipped orders.
                            Intent intent = new Intent(context, ActivityMallRefundSelect.class);
                            intent.putExtra("ORDER_ID", databean.get(i).getId());
                            intent.putExtra("STATUS", "1");
                            startActivity(intent);
                        }
                    });
                    holder.tvBtn2.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.tvGoodsFahuo.setText("待收货(已发货)");
                    holder.tvBtn1.setText("申请退款");
                    holder.tvBtn1.setVisibility(View.VISIBLE);
                    holder.tvBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ActivityMallRefundSelect.class);
                            intent.putExtra("ORDER_ID", databean.get(i).getId());
                            intent.putExtra("STATUS", "2");
                            startActivity(intent);
                        }
                    });

                    holder.tvBtn2.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.tvGoodsFahuo.setText("已完成");
                    holder.tvBtn1.setText("删除订单");
                    holder.tvBtn1.setVisibility(View.VISIBLE);
                    // Only completed orders show the second button, which opens the review screen.
                    holder.tvBtn2.setText("评价晒单");
                    holder.tvBtn2.setVisibility(View.VISIBLE);
                    holder.tvBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteOrder(i);
                        }
                    });
                    holder.tvBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ActivityMallOrderAssess.class);
                            intent.putExtra("ORDER_ID", databean.get(i).getId());
                            intent.putExtra("STATUS", "3");
                            startActivity(intent);
                        }
                    });
                    break;
                case 97:
                    holder.tvGoodsFahuo.setText("已取消");
                    holder.tvBtn1.setVisibility(View.GONE);
                    holder.tvBtn2.setVisibility(View.GONE);
                    break;
                case 98:
                    holder.tvGoodsFahuo.setText("已退款");
                    holder.tvBtn1.setVisibility(View.GONE);
                    holder.tvBtn2.setVisibility(View.GONE);
                    break;
                case 99:
                    holder.tvGoodsFahuo.setText("支付失败");
                    holder.tvBtn1.setVisibility(View.GONE);
                    holder.tvBtn2.setVisibility(View.GONE);
                    break;
            }
            // The shop name is set when present; otherwise the text view is cleared.
            if (databean.get(i).getBusinessName() != null) {
                holder.tvShopName.setText(databean.get(i).getBusinessName());
            } else {
                holder.tvShopName.setText("");
            }
            // Name, price, spec and count all come from goods entry 0. The total line repeats that
            // entry's count and sum price.
            holder.tvDec.setText(databean.get(i).getGoodsList().get(0).getGoodName());
            holder.tvPrice.setText("￥" + String.valueOf(databean.get(i).getGoodsList().get(0).getSumPrice()));
            holder.tvGuige.setText(databean.get(i).getGoodsList().get(0).getGoodSkuName());
            holder.tvShuliang.setText("x" + String.valueOf(databean.get(i).getGoodsList().get(0).getGoodCount()));
            holder.tvTotal.setText("共" + String.valueOf(databean.get(i).getGoodsList().get(0).getGoodCount()) + "件商品");
            holder.tvTotalPrice.setText("合计：￥" + String.valueOf(databean.get(i).getGoodsList().get(0).getSumPrice()));
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so after notifyDataSetChanged it reflects the clear and
            // refill done in case 2.
            return databean.size();
        }
    }

    /**
     * Looks up the item views once per inflated row, so onBindViewHolder only sets their contents.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivGoodsPic;
        TextView tvDec;
        TextView tvPrice;
        TextView tvGuige;
        TextView tvShuliang;
        TextView tvTotal;
        TextView tvTotalPrice;
        TextView tvBtn1;
        TextView tvBtn2;
        TextView tvGoodsFahuo;
        TextView tvShopName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvShopName = itemView.findViewById(R.id.tv_shop_name);
            tvGoodsFahuo = itemView.findViewById(R.id.tv_goods_fahuo);
            ivGoodsPic = itemView.findViewById(R.id.iv_goods_pic);
            tvDec = itemView.findViewById(R.id.tv_dec);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvGuige = itemView.findViewById(R.id.tv_guige);
            tvShuliang = itemView.findViewById(R.id.tv_shuliang);
            tvTotal = itemView.findViewById(R.id.tv_total);
            tvTotalPrice = itemView.findViewById(R.id.tv_total_price);
            tvBtn1 = itemView.findViewById(R.id.tv_btn_1);
            tvBtn2 = itemView.findViewById(R.id.tv_btn_2);
        }
    }


    /**
     * Posts the id of the order at index in databean; both the cancel and delete buttons call it.
     * On code 200 it reloads the current tab with flag 2 and shows a success toast. Otherwise it
     * shows the server's msg when one is present.
     */
    private void deleteOrder(final int index) {
        final ProgressDialog mall_progressDialog = ProgressDialog.show(context, "请稍候", "请求中...");
        String deleteURL = CommConfig.URL_MALL_BASE + CommConfig.MALL_DELETE_ORDER;
        Map map = new HashMap();
        // The id is read when the request is built, before any reload can change databean.
        map.put("id", databean.get(index).getId());
        OkHttpUtils
                .post()
                .url(deleteURL)
                .params(map)
                .addHeader("token", JalvorioApplication.getUserToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(JalvorioApplication.LOG_FLAG, "商户订单信息网络返回失败");
                        mall_progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mall_progressDialog.dismiss();
                        if (response != null) {
                            // The body is parsed twice, first to a JSONObject and then to a
                            // String-to-Object map, from which code and msg are read.
                            JSONObject object = JSON.parseObject(response);
                            HashMap map = JSON.parseObject(String.valueOf(object), new TypeReference<HashMap<String, Object>>() {
                            });
                            int code = (int) map.get("code");
                            if (code == 200) {
                                // The reload keeps the selected filter, because status is
                                // unchanged.
                                requestOrderListData(2);
                                AppUtils.ToastCustom(context, "操作成功！", 1);
                            } else {
                                // When the failure reply has no msg, no toast is shown, and only
                                // the dialog is dismissed.
                                if (map.get("msg") != null) {
                                    AppUtils.ToastCustom(context, String.valueOf(map.get("msg")), 0);
                                }
                            }
                        }
                    }
                });

    }


}
