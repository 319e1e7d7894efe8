/*
 * Shows one list of orders fetched from a URL and a key name supplied in the arguments, under the
 * same bundle keys that FragmentMyOrderTeam writes. The first load builds an XRecyclerView with
 * its load-more and pull-refresh turned off. After that, choosing a RadioGroup button stores a
 * type from 0 to 3 in order_type and reloads, refilling the shared list in place. Each request
 * shows a progress dialog that both callbacks dismiss.
 */
package com.jalvorio.longxiao.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MyOrderItemBean;
import com.jalvorio.longxiao.user.adapter.OrderInfoItemAdapter;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FragmentOrderInfo extends Fragment {
    private String requestUrl;
    private String lparams;
    private XRecyclerView xrecycler;
    private Context mcontext;
    private RadioGroup rg_pay_status;
    private ImageView nodata;
    private List<MyOrderItemBean.DataBean> dataBean;
    private OrderInfoItemAdapter myadapter;

    /**
     * This value is sent as the type field; 0 is the first-load value and also the value that
     * rb_all selects.
     */
    private int order_type = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            requestUrl = getArguments().getString("requestUrls");
            lparams = getArguments().getString("requestParams");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_detail_three, container, false);

        rg_pay_status = (RadioGroup) view.findViewById(R.id.rg_pay_status);
        nodata = (ImageView) view.findViewById(R.id.nodata);
        xrecycler = (XRecyclerView) view.findViewById(R.id.xrecycler);

        mcontext = getContext();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // The first load runs before initrg installs its listener.
        initdata(1);
        initrg();
    }

    //types：1 首次加载并创建列表，2 切换状态后刷新列表
    private void initdata(int types) {
        // A dialog is created for each request, so two quick filter changes open two dialogs, each
        // closed by its own callback.
        ProgressDialog my_progressDialog = ProgressDialog.show(getContext(), "请稍候", "请求中...");
        Map<String, String> pamas = new HashMap<>();
        // With "relationId" the value is getUserTbId ("" without one: a null value throws in the
        // form builder); any other key gets getUserId_2.
        if ("relationId".equals(lparams)) {
            pamas.put(lparams, JalvorioApplication.getUserTbId() == null ? "" : JalvorioApplication.getUserTbId());
        } else {
            pamas.put(lparams, JalvorioApplication.getUserId_2());
        }
        // For example, choosing rb_account_balance sends type 3.
        pamas.put("type", String.valueOf(order_type));
        OkHttpUtils.post()
                .url(requestUrl)
                .params(pamas)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("OOUUTT", "我的订单中网络返回失败");
                        my_progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The dialog is dismissed before parsing, so a body that fails to parse
                        // still clears it.
                        my_progressDialog.dismiss();
                        if (response != null) {
                            MyOrderItemBean myOrderItemBean = JSON.parseObject(response, MyOrderItemBean.class);
                            // Any other code leaves the list and the placeholder as they were.
                            if (myOrderItemBean.getCode() == 200) {
                                // Until a first load has built the list (the first request
                                // failed), any answer builds it as type 1.
                                switch (myadapter == null ? 1 : types) {
                                    case 1:
                                        // This list object is passed to the adapter in
                                        // initfristxrv and is refilled, not replaced, by case 2.
                                        dataBean = myOrderItemBean.getData();
                                        if (dataBean.size() == 0) {
                                            nodata.setVisibility(View.VISIBLE);
                                        }
                                        initfristxrv();
                                        break;
                                    case 2:
                                        // Refilled in place so the adapter's list reference stays
                                        // valid.
                                        dataBean.clear();
                                        dataBean.addAll(myOrderItemBean.getData());
                                        if (dataBean.size() == 0) {
                                            nodata.setVisibility(View.VISIBLE);
                                        }else {
                                            nodata.setVisibility(View.GONE);
                                        }
                                        myadapter.notifyDataSetChanged();
                                        break;
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Called from case 1; once it has run, myadapter is non-null, which routes later type 2
     * answers to the refill path.
     */
    private void initfristxrv() {
        LinearLayoutManager llm = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        xrecycler.setLayoutManager(llm);
        myadapter = new OrderInfoItemAdapter(mcontext, dataBean,FragmentOrderInfo.this);
        // With load-more and pull-refresh off, the list changes only through initdata.
        xrecycler.setLoadingMoreEnabled(false);
        xrecycler.setPullRefreshEnabled(false);
        xrecycler.setAdapter(myadapter);
    }

    /**
     * Exposes the current filter value, 0 to 3, as last set by the listener in initrg; the adapter
     * is handed this fragment in initfristxrv.
     */
    public int getOrder_type() {
        return order_type;
    }

    private void initrg() {
        // Checking the first button before the listener is set keeps this preset from firing a
        // second request alongside the one from onViewCreated.
        rg_pay_status.check(rg_pay_status.getChildAt(0).getId());
        rg_pay_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not listed here leaves order_type unchanged and sends no request.
                switch (checkedId) {
                    case R.id.rb_all:
                        order_type = 0;
                        initdata(2);
                        break;
                    case R.id.rb_account_pay:
                        order_type = 1;
                        initdata(2);
                        break;
                    case R.id.rb_account_invalid:
                        order_type = 2;
                        initdata(2);
                        break;
                    case R.id.rb_account_balance:
                        order_type = 3;
                        initdata(2);
                        break;
                }
            }
        });
    }

}
