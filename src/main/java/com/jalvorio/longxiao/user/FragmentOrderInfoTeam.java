/*
 * Shows an order list loaded from a server URL passed in the arguments, filtered by a status radio
 * group. onCreate reads the URL and the request field name, onCreateView binds the views, and
 * onViewCreated makes one first request before attaching the filter listener. Each request posts
 * the user id under that field name plus the current order_type. The response either builds the
 * list and adapter or refills the same list and notifies the adapter. order_type and mall_type are
 * shared state with public getters, and the adapter receives this fragment as a constructor
 * argument.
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
import com.jalvorio.longxiao.bean.MyTeamOrderItemBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.user.adapter.TeamOrderInfoItemAdapter;
import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FragmentOrderInfoTeam extends Fragment {

    private XRecyclerView xrecycler;
    private ImageView nodata;
    private Context mcontext;
    /**
     * List instance created by the first successful response and handed to the adapter; later
     * responses clear and refill this same object so the adapter keeps reading it.
     */
    private List<MyTeamOrderItemBean.DataBean> dataBean;
    private TeamOrderInfoItemAdapter myadapter;
    private String requestUrl;//全局请求地址
    private String lparams;//用户id封装table
    private RadioGroup rg_pay_status;
    private int order_type = 0;//全意为0已付款为1无效为2已结算为3
    private int mall_type = 0;//团队标识为0已团队为1

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            requestUrl = getArguments().getString("requestUrls");
            lparams = getArguments().getString("requestParams");
            // mall_type is 0 only when requestUrl exactly equals the base URL joined with the team
            // order path, and any other URL gives 1. Without arguments, requestUrl and lparams
            // stay null and mall_type keeps its default 0.
            if ((CommConfig.URL_BASE + CommConfig.MY_TEAM_ORDER_GET).equals(requestUrl)) {
                mall_type = 0;
            } else {
                mall_type = 1;
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_detail_three, container, false);
        rg_pay_status = view.findViewById(R.id.rg_pay_status);
        nodata = view.findViewById(R.id.nodata);
        xrecycler = view.findViewById(R.id.xrecycler);
        // Kept for initfristxrv, which runs later inside the network callback.
        mcontext = getContext();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The first load runs before initrg attaches its listener. Every later filter change calls
        // initdata(2), which reuses the dataBean and myadapter set up by the first good response.
        initdata(1);
        initrg();
    }

    private void initdata(int type) {
        // The dialog is dismissed in both onError and onResponse; a null body or a non-200 code
        // leaves the list as it was.
        final ProgressDialog my_progressDialog = ProgressDialog.show(getContext(), "请稍候", "请求中...");
        Map<String, String> map = new HashMap<>();
        // lparams is used as the field name, so its value decides which id is sent: "relationId"
        // takes getUserTbId, any other name takes getUserId_2.
        if ("relationId".equals(lparams)) {
            map.put(lparams, JalvorioApplication.getUserTbId());
        } else {
            //重重封装上id
            map.put(lparams, JalvorioApplication.getUserId_2());
        }
        //取得订单状态
        map.put("type", String.valueOf(order_type));
        // For example, picking the paid filter posts the id under lparams with type "1" to
        // requestUrl.
        OkHttpUtils.post()
                .url(requestUrl)
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("OOUUTT", "我的订单中网络返回失败");
                        my_progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        my_progressDialog.dismiss();
                        if (response != null) {
                            MyTeamOrderItemBean myTeamOrderItemBean = JSON.parseObject(response, MyTeamOrderItemBean.class);
                            if (myTeamOrderItemBean.getCode() == 200) {
                                //走正常流程；首次加载失败时，之后的结果按首次加载建立列表
                                switch (myadapter == null ? 1 : type) {
                                    // Builds the list from scratch. nodata is only ever made
                                    // visible here and never hidden, since no earlier list can be
                                    // showing.
                                    case 1:
                                        dataBean = myTeamOrderItemBean.getData();
                                        if (dataBean.size() == 0) {
                                            nodata.setVisibility(View.VISIBLE);
                                        }
                                        initfristxrv();
                                        break;
                                    case 2:
                                        //不走正常流程
                                        dataBean.clear();
                                        // Refilling the existing list instead of replacing it
                                        // keeps the adapter's reference valid, so
                                        // notifyDataSetChanged below redraws the new rows.
                                        dataBean.addAll(myTeamOrderItemBean.getData());
                                        if (dataBean.size() == 0) {
                                            nodata.setVisibility(View.VISIBLE);
                                        } else {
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
     * Needs mcontext and dataBean already set, so it runs only from a successful response. Paging
     * and pull refresh are turned off, so the whole list comes from one request.
     */
    private void initfristxrv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mcontext, LinearLayoutManager.VERTICAL, false);
        xrecycler.setLayoutManager(linearLayoutManager);
        myadapter = new TeamOrderInfoItemAdapter(mcontext, dataBean, this);
        xrecycler.setLoadingMoreEnabled(false);
        xrecycler.setPullRefreshEnabled(false);
        xrecycler.setAdapter(myadapter);
    }

    /**
     * Returns the filter last chosen in initrg, 0 to 3, and 0 until another button is picked.
     */
    public int getOrder_type() {
        return order_type;
    }

    /**
     * Fixed in onCreate: 0 for the team order URL, 1 for anything else.
     */
    public int getMall_type() {
        return mall_type;
    }

    private void initrg() {
        // Checking the first button before the listener is attached means this selection fires no
        // request; the first load already used order_type 0.
        rg_pay_status.check(rg_pay_status.getChildAt(0).getId());
        rg_pay_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch stores the status before calling initdata, because initdata reads
                // order_type when it builds the request. An id not listed leaves order_type and
                // the list unchanged.
                switch (checkedId) {
                    case R.id.rb_all:
                        order_type = 0;
                        initdata(2);
                        break;
                    case R.id.rb_account_pay:
                        order_type = 1;//已付款跟新0为1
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
