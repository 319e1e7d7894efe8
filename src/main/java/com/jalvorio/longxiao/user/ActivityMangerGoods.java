/*
 * Lists the merchant's goods page by page, and a switch on each row puts a good on or off sale.
 * onCreate wires the list and requests the first page. The first successful response creates the
 * record list, page count and adapter, and load-more responses append to that list. A switch click
 * updates the bound record locally and posts the new status through requestGoodsStatus. Every
 * request shows a ProgressDialog that its callback dismisses.
 */
package com.jalvorio.longxiao.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MallListItemBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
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

//商户中心--商品管理
public class ActivityMangerGoods extends BaseActivity {
    private Context mcontext;
    /**
     * Tapping the root layout closes the screen; it is the only exit handled here.
     */
    private RelativeLayout rlParent;
    private XRecyclerView xrecyclerview;

    /**
     * Never assigned before the first request, so it starts at the int default 0 and the first
     * page is sent as current=0.
     */
    private int request_page_id; //请求的页数的id
    /**
     * Set only by the first-page response; it stays 0 before that.
     */
    private int pages_total; //分页的总页数
    private List<MallListItemBean.DataBean.RecordsBean> mallitem_bean;
    private MangerGoodsListAdapter malladapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_goods);

        rlParent = findViewById(R.id.rl_parent);
        xrecyclerview = findViewById(R.id.xrecyclerview);
        mcontext = this;

        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //初始化recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        xrecyclerview.setLayoutManager(layoutManager);
        xrecyclerview.setLoadingMoreEnabled(true);//启用加载更多
        xrecyclerview.setPullRefreshEnabled(false);//禁用下拉刷新
        xrecyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新

            }

            @Override
            public void onLoadMore() {
                //加载更多
                request_page_id++;
                // The comparison is strict, so with pages_total 3 starting from 0, load-mores
                // request pages 1 and 2; at 3 < 3 it marks no-more instead.
                if (request_page_id < pages_total) {
                    requestRvData(2);
                } else {
                    xrecyclerview.setNoMore(true);
                }
                // As in the order list, the footer is reset immediately, and the appended rows
                // arrive later through notifyItemRangeInserted.
                xrecyclerview.loadMoreComplete();
            }
        });
        //获取数据
        requestRvData(1);
    }

    /*商品列表适配器*/
    private class MangerGoodsListAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated against parent without attaching it, so it takes its layout
            // params from the list.
            View view = LayoutInflater.from(mcontext).inflate(R.layout.item_manger_goods_list, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            RequestOptions options = new RequestOptions().placeholder(R.mipmap.load_pic_square);
            // The placeholder is shown while each good's avatar URL loads into the rounded image.
            Glide.with(mcontext).asBitmap().load(mallitem_bean.get(position).getAvatarUrl()).apply(options).into(holder.rivGoodsImg);

            holder.tvTitle.setText(mallitem_bean.get(position).getName());  //商品标题
            holder.tvSalesPrice.setText(String.valueOf(mallitem_bean.get(position).getSalePrice())); //商品价格
            holder.tvCostPrice.setText(String.valueOf(mallitem_bean.get(position).getOrgPrice()));  //商品原价
            holder.tvSalesNum.setText("已销" + String.valueOf(mallitem_bean.get(position).getRealSaleNum()) + "件"); //已售数量

            // Only enabled == 1 counts as on sale; any other value binds as off sale with the
            // switch unchecked.
            if (mallitem_bean.get(position).getEnabled() == 1){
                //已上架
                holder.tvGoodsStatus.setText("已上架");
                holder.swStatus.setChecked(true);
            }else {
                //已下架
                holder.tvGoodsStatus.setText("下架中");
                holder.swStatus.setChecked(false);
            }

            // The listener is replaced on every bind, so a recycled row's switch always acts on
            // the record bound at this position.
            holder.swStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time onClick runs, the Switch has already toggled, so isChecked() is
                    // the new state: unchecked sends 0 (off sale) and checked sends 1.
                    if (!holder.swStatus.isChecked()){
                        requestGoodsStatus(mallitem_bean.get(position).getId() , 0);
                        // The local record and label change right away, without waiting for the
                        // server reply, so a rebind after scrolling shows the new state.
                        mallitem_bean.get(position).setEnabled(0);
                        holder.tvGoodsStatus.setText("下架中");
                    }else {
                        requestGoodsStatus(mallitem_bean.get(position).getId() , 1);
                        mallitem_bean.get(position).setEnabled(1);
                        holder.tvGoodsStatus.setText("已上架");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list is null until the first page arrives, so the adapter reports zero rows
            // until then.
            if (null != mallitem_bean) {
                return mallitem_bean.size();
            } else {
                return 0;
            }
        }
    }

    /**
     * Holds the row's views, looked up once per inflated row and reused on every bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView rivGoodsImg;
        private TextView tvTitle;  //商品标题
        private TextView tvSalesPrice;  //商品售价
        private TextView tvCostPrice;  //商品原价
        private TextView tvSalesNum;  //已售数量
        private TextView tvGoodsStatus;  //商品状态

        private Switch swStatus; //商品状态开关

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rivGoodsImg = (RoundedImageView) itemView.findViewById(R.id.riv_goods_img);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSalesPrice = (TextView) itemView.findViewById(R.id.tv_sales_price);
            tvCostPrice = (TextView) itemView.findViewById(R.id.tv_cost_price);
            tvSalesNum = (TextView) itemView.findViewById(R.id.tv_sales_num);
            tvGoodsStatus = (TextView) itemView.findViewById(R.id.tv_goods_status);
            swStatus = (Switch) itemView.findViewById(R.id.sw_status);
        }
    }

    private void requestRvData(int type) {
        String url = CommConfig.URL_MALL_BASE + CommConfig.MALL_ITEM_POST;
        Map<String, String> map = new HashMap<>();
        // Ten goods per page are requested for the current shop id; the page number comes from
        // request_page_id.
        map.put("current", String.valueOf(request_page_id));
        map.put("size", "10");
        map.put("businessId", JalvorioApplication.getUserShopId());
        //加载框
        final ProgressDialog progressDialog = ProgressDialog.show(mcontext, "请稍候", "请求中...");

        OkHttpUtils.post().params(map).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                Toast.makeText(mcontext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                if (type == 2) {
                    // Rolling back a failed load-more lets the next scroll retry the same page
                    // number.
                    request_page_id--;  //该页未加载，下次加载更多时重新请求
                }
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                if (response != null) {
                    Log.e("OOUUTT","response不为空！");
                    MallListItemBean mallListItemBean = JSON.parseObject(response, MallListItemBean.class);
                    // Only code 200 changes the list; other codes dismiss the dialog and show
                    // nothing.
                    if (mallListItemBean.getCode() == 200) {
                        Log.e("OOUUTT","response等于200");
                        switch (type) {
                            case 1:
                                // The first page replaces the record list and page count and
                                // installs a new adapter over them.
                                mallitem_bean = mallListItemBean.getData().getRecords();
                                pages_total = mallListItemBean.getData().getPages();
                                malladapter = new MangerGoodsListAdapter();
                                xrecyclerview.setAdapter(malladapter);
                                Log.e("OOUUTT","设置了适配器");
                                break;
                            case 2:
                                // With 10 rows loaded and 4 new records, this notifies an insert
                                // of 4 items at index 10.
                                int type2_size = mallitem_bean.size();
                                mallitem_bean.addAll(mallListItemBean.getData().getRecords());
                                malladapter.notifyItemRangeInserted(type2_size, mallitem_bean.size() - type2_size);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(mcontext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /*商品状态变更*/
    private void requestGoodsStatus(String goodsId ,int enabled) {
        String status_url = CommConfig.URL_MALL_BASE + CommConfig.MANGER_GOODS_CHANGE;
        Map<String, String> map = new HashMap<>();
        // The new status goes as "enabled" (0 or 1), and the good's id goes under the key
        // "goodId".
        map.put("enabled", String.valueOf(enabled));
        map.put("goodId", goodsId);
        //加载框
        final ProgressDialog progressDialog = ProgressDialog.show(mcontext, "请稍候", "请求中...");
        OkHttpUtils.post().params(map).url(status_url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                Toast.makeText(mcontext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                if (response != null) {
                    // The body is parsed to JSON, turned back into a string and parsed into a
                    // HashMap, so that "code" can be read as an Integer and compared with 200.
                    Map<String, Object> map = JSON.parseObject(String.valueOf(JSON.parseObject(response)), new TypeReference<HashMap<String, Object>>() {
                    });
                    if ((Integer) map.get("code") == 200) {
                        Toast.makeText(mcontext, "操作成功!", Toast.LENGTH_SHORT).show();
                    }else {
                        // A non-200 code only shows this toast; the switch and the local record
                        // keep the state set when the user clicked.
                        Toast.makeText(mcontext, "服务器返回错误,请退出当前页面重新打开!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(mcontext, "网络请求失败,请检查网络!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
