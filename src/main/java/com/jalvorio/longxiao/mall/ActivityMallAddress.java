/*
 * Shows the user's saved mall addresses and lets them pick, add or edit one. onCreate finds the
 * views, requests the list with opid 1, then attaches the listeners. A successful response with
 * code 200 either builds the adapter or refreshes the shared list in place. The add button and
 * each row's edit icon start other screens with request code 1005. When one of them returns
 * RESULT_OK, onActivityResult reloads the list with opid 2. Tapping a row returns that address to
 * the caller and closes the screen. The inner adapter and holder read the activity's databean list
 * directly.
 */
package com.jalvorio.longxiao.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MallAddressListBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityMallAddress extends BaseActivity {

    private RelativeLayout rlParent;
    private RecyclerView recyclerview;
    /**
     * This activity itself, set in initview; the adapter, the intents and the layout manager all
     * use it.
     */
    private Context context;
    /**
     * Set from the first successful response; later refreshes clear and refill this same list,
     * because the adapter reads from it.
     */
    private List<MallAddressListBean.DataBean> databean;
    private MallAdressListAdapter myadapter;
    private TextView tv_submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_address);
        // initview must run first: the listeners attach to the views it finds, and the response
        // handler uses recyclerview and context.
        initview();
        initdata();
        initlistener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(JalvorioApplication.LOG_FLAG,"刷新地址列表回调!!!");
        // The request code is not checked, so any result returning RESULT_OK triggers a reload;
        // the add and modify screens both use 1005.
        if(resultCode==RESULT_OK){// 回调成功才执行 如果用户直接关闭 不执行
            requestAddressListData(2);
            Log.e(JalvorioApplication.LOG_FLAG,"刷新地址列表操作!!!");
        }
    }

    private void initlistener() {
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentaddress=new Intent(context,ActivityMallAddressAdd.class);
                // Request code 1005; the add screen must return RESULT_OK for the list to reload.
                startActivityForResult(intentaddress,1005);
            }
        });
        // Tapping the outer layout closes the screen without setting a result.
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdata() {
        requestAddressListData(1);
    }

    /**
     * opid 1 is the first load: it keeps the returned list and creates the layout manager and
     * adapter. opid 2 refreshes that list in place; while no load has succeeded yet (no adapter),
     * it is handled as opid 1. Other opid values are ignored.
     */
    private void requestAddressListData(int opid) {
        String url= CommConfig.URL_MALL_BASE+CommConfig.MALL_ADDRESS_LIST;
        Map<String,String> params=new HashMap<>();
        // POST to the address-list endpoint with the user token as a header and no body
        // parameters.
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token",JalvorioApplication.getUserToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the message is logged and the current list stays as
                        // it is.
                        Log.e(JalvorioApplication.LOG_FLAG,"网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null) {
                            // A response whose code is not 200 leaves the screen unchanged.
                            MallAddressListBean bean = JSON.parseObject(response, MallAddressListBean.class);
                            if (bean.getCode() == 200) {
                                switch (myadapter == null ? 1 : opid) {
                                    case 1:
                                        // Keeps the response's own list object; case 2 changes it
                                        // in place.
                                        databean=bean.getData();
                                        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
                                        recyclerview.setLayoutManager(linearLayoutManager);
                                        myadapter = new MallAdressListAdapter();
                                        recyclerview.setAdapter(myadapter);
                                        break;
                                    case 2:
                                        // Clearing and refilling the same list, rather than
                                        // replacing it, keeps the adapter reading current data;
                                        // notifyDataSetChanged then redraws every row.
                                        databean.clear();
                                        databean.addAll(bean.getData());
                                        myadapter.notifyDataSetChanged();
                                        break;
                                }

                            }
                        }

                    }
                });
    }

    private void initview() {
        rlParent=(RelativeLayout)findViewById(R.id.rl_parent);
        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        context=ActivityMallAddress.this;
        tv_submit=(TextView)findViewById(R.id.tv_submit);
    }

    /**
     * Keeps no data of its own. It is created only after databean has been assigned, so
     * getItemCount can read databean.
     */
    private class MallAdressListAdapter extends RecyclerView.Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
             /*通过LayoutInflater引入布局文件，
             并将布局文件直接放入到ViewHolder的构造方法中。
             */
            View view = LayoutInflater.from(context).inflate(R.layout.item_mall_address, parent, false);
            return new ViewHolder(view);
        }

        /*与ListView实现不同的在于这步，我们传进来的是ViewHolder，
         绑定数据需要将数据绑定到ViewHolder中的控件上，不同于
         ListView是根据当前item的位置传进来的*/
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.tvName.setText(databean.get(position).getName());
            holder.tvPhone.setText(databean.get(position).getMobile());
            holder.tvAddressType.setText(databean.get(position).getLb());
            // Province, city, county and street are joined with no separators.
            holder.tvAddress.setText(databean.get(position).getProvince()+databean.get(position).getCity()+databean.get(position).getCounty()+databean.get(position).getAddr());
            // The default tag shows for status 1 only; a reused row hides it again.
            if (databean.get(position).getStatus()==1){
                holder.tvDefault.setVisibility(View.VISIBLE);
            } else {
                holder.tvDefault.setVisibility(View.GONE);
            }
            // Passes the address fields and ADDRESSID to the modify screen, using the position
            // captured when the row was bound.
            holder.ivAddressEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,ActivityMallAddressModify.class);
                    intent.putExtra("Province",databean.get(position).getProvince());
                    intent.putExtra("City",databean.get(position).getCity());
                    intent.putExtra("County",databean.get(position).getCounty());
                    intent.putExtra("Addr",databean.get(position).getAddr());
                    intent.putExtra("Name",databean.get(position).getName());
                    intent.putExtra("Phone",databean.get(position).getMobile());
                    intent.putExtra("ADDRESSID",databean.get(position).getId());
                    startActivityForResult(intent,1005);//地址修改条目 回调刷新地址列表需要携带确认信号ok
                }
            });
            // Returns the chosen address as the result: ADDRESS is the same joined text shown in
            // the row, together with its id, name, phone and type (lb). Then the screen closes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("ADDRESS",databean.get(position).getProvince()+databean.get(position).getCity()+databean.get(position).getCounty()+databean.get(position).getAddr());
                    intent.putExtra("ADDRESSID",databean.get(position).getId());
                    intent.putExtra("NAME",databean.get(position).getName());
                    intent.putExtra("PHONE",databean.get(position).getMobile());
                    intent.putExtra("TYPE",databean.get(position).getLb());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }


        @Override
        public int getItemCount() {
            return databean.size();
        }
    }
                /*建立ViewHolder，方便资源复用*/
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvAddressType;
        private TextView tvDefault;
        private TextView tvAddress;
        private ImageView ivAddressEdit;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvDefault = itemView.findViewById(R.id.tv_default);
            tvAddressType = itemView.findViewById(R.id.tv_address_type);
            tvAddress = itemView.findViewById(R.id.tv_address);
            ivAddressEdit = itemView.findViewById(R.id.iv_address_edit);
        }
    }

}
