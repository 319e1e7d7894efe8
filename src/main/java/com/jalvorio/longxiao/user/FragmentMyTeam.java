/*
 * Loads the team members of the id from JalvorioApplication.getUserId_2 for one team type given in
 * the arguments. It lists them in a RecyclerView with a line giving the total and effective head
 * counts. onViewCreated wires click listeners on the header cells, then makes a first load. A
 * header cell or a popup menu entry sets orderParams and reloads, which refills the same list and
 * notifies the adapter. orderParams stays set between requests, so each later load keeps the last
 * sort key chosen, and any response whose code is not 200 is ignored.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.bean.MyTeamItemBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.jalvorio.longxiao.user.adapter.MyTeamItemAdapter;
import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FragmentMyTeam extends Fragment implements View.OnClickListener {
    private LinearLayout ll_my_team_fragment_title;//父布局

    private LinearLayout ll_i_member_id;//会员编号（图片）部分
    private TextView tv_i_member_id;//会员编号（字体）部分
    private ImageView iv_i_member_id;//想上想下的箭头图片
    private LinearLayout ll_i_last_time;//留存时长部分
    private TextView tv_i_last_time;//留存时长字体部分
    private ImageView iv_i_last_time;//想上想下的箭头图片部分
    private LinearLayout ll_r_income_recent;//近期收入部分
    private TextView tv_r_income_recent;//近期收入字体部分
    private ImageView iv_r_income_recent;//近期收入图片
    private LinearLayout ll_more;//更多的部分
    private TextView tv_more;//更多添加文字
    private ImageView iv_more;//更多添加的图片

    private RelativeLayout rl_choose;//整个选择布局（隐藏显示颜色状态）
    private LinearLayout ll_choose;//线性布局
    private ImageView iv_choose_img;//圆形背景图片
    private TextView tv_choose;//需要显示的是数字


    private RelativeLayout re_no_shichang;//没有邀请的整个布局
    private ImageView sffef;//图片部分
    private TextView lijishare;//立即邀请部分

    private SmartRefreshLayout srl_fragment_my_team;//布局
    private RecyclerView rv_fragment_my_team;//recycle部分
    private RelativeLayout rl_rv_bottom_fans;//最底部的显示人数部分
    private TextView tv_my_team_bottom;//最底部的显示人数部分

    private String requestParams;//上个界面传进来的参数

    private Context lcontext;//上下文对象
    private List<MyTeamItemBean.DataBean.TeamBean> dataBean;//我的团队集合
    private MyTeamItemAdapter myadapter;//适配器

    //以下是排序的参数
    private String orderParams = null;
    private String orderTypeParams = null;
    //以下是人数的总数和人数
    private int allHuman;
    private int human;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The team type is read before the view exists; without arguments, requestParams stays
        // null and is still put into the request map as teamType.
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            requestParams = getArguments().getString("requestParams");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_team, container, false);

        ll_my_team_fragment_title = (LinearLayout) view.findViewById(R.id.ll_my_team_fragment_title);

        ll_i_member_id = (LinearLayout) view.findViewById(R.id.ll_i_member_id);
        tv_i_member_id = (TextView) view.findViewById(R.id.tv_i_member_id);
        iv_i_member_id = (ImageView) view.findViewById(R.id.iv_i_member_id);
        ll_i_last_time = (LinearLayout) view.findViewById(R.id.ll_i_last_time);
        tv_i_last_time = (TextView) view.findViewById(R.id.tv_i_last_time);
        iv_i_last_time = (ImageView) view.findViewById(R.id.iv_i_last_time);
        ll_r_income_recent = (LinearLayout) view.findViewById(R.id.ll_r_income_recent);
        tv_r_income_recent = (TextView) view.findViewById(R.id.tv_r_income_recent);
        iv_r_income_recent = (ImageView) view.findViewById(R.id.iv_r_income_recent);
        ll_more = (LinearLayout) view.findViewById(R.id.ll_more);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        iv_more = (ImageView) view.findViewById(R.id.iv_more);

        rl_choose = (RelativeLayout) view.findViewById(R.id.rl_choose);
        ll_choose = (LinearLayout) view.findViewById(R.id.ll_choose);
        iv_choose_img = (ImageView) view.findViewById(R.id.iv_choose_img);
        tv_choose = (TextView) view.findViewById(R.id.tv_choose);

        re_no_shichang = (RelativeLayout) view.findViewById(R.id.re_no_shichang);
        sffef = (ImageView) view.findViewById(R.id.sffef);
        lijishare = (TextView) view.findViewById(R.id.lijishare);

        srl_fragment_my_team = (SmartRefreshLayout) view.findViewById(R.id.srl_fragment_my_team);
        rv_fragment_my_team = (RecyclerView) view.findViewById(R.id.rv_fragment_my_team);
        rl_rv_bottom_fans = (RelativeLayout) view.findViewById(R.id.rl_rv_bottom_fans);
        tv_my_team_bottom = (TextView) view.findViewById(R.id.tv_my_team_bottom);

        lcontext = getContext();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        initlister();
        // Type 1 builds the list and the adapter; every later load passes 2.
        requestData(1);
    }

    /**
     * Each clickable cell gets an Integer tag that onClick switches on, so tag numbers and case
     * numbers must stay in step.
     */
    private void initlister() {
        ll_i_member_id.setOnClickListener(this);
        ll_i_member_id.setTag(1);
        ll_i_last_time.setOnClickListener(this);
        ll_i_last_time.setTag(2);
        ll_r_income_recent.setOnClickListener(this);
        ll_r_income_recent.setTag(3);
        ll_more.setOnClickListener(this);
        ll_more.setTag(4);

        ll_choose.setOnClickListener(this);
        ll_choose.setTag(5);
    }

    //types：1 首次加载并创建列表，2 重新排序后刷新列表
    private void requestData(int types) {
        String url = CommConfig.URL_BASE + CommConfig.MY_TEAM_ITEM_GET;
        Map<String ,String> params = new HashMap<>();
        params.put("id", JalvorioApplication.getUserId_2());
        params.put("teamType", requestParams);
        // The first load sends no order field; once a sort is chosen, nothing resets orderParams
        // to null, so every later request carries one.
        if (orderParams != null) {
            params.put("order", orderParams);
        }
        if (orderTypeParams != null) {
            params.put("orderType", orderTypeParams);
        }
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("OOUUTT", "我的团队的Fragment中网络返回失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null body, or a code other than 200, changes nothing on screen,
                        // including the empty placeholder.
                        if (response != null) {
                            MyTeamItemBean myTeamItemBean = JSON.parseObject(response, MyTeamItemBean.class);
                            if (myTeamItemBean.getCode() == 200) {
                                // types is captured from the call that started this request, so
                                // the branch matches that caller and not any later click. Until a
                                // first load has built the list, any answer builds it as type 1.
                                switch (myadapter == null ? 1 : types) {
                                    case 1:
                                        // This list object is handed to the adapter a few lines
                                        // below, and case 2 later clears and refills this same
                                        // object.
                                        dataBean = myTeamItemBean.getData().getTeam();
                                        // Case 1 only ever shows the placeholder; hiding it again
                                        // is left to case 2.
                                        if (dataBean.size() == 0) {
                                            re_no_shichang.setVisibility(View.VISIBLE);
                                        }
                                        // A zero total or effective count leaves the field at its
                                        // prior value, which is 0 on the first load; for example,
                                        // total 12 and effective 0 give allHuman 12 and human 0.
                                        if (myTeamItemBean.getData().getTotal() != 0) {
                                            allHuman = myTeamItemBean.getData().getTotal();
                                        }
                                        if (myTeamItemBean.getData().getEffective() != 0) {
                                            human = myTeamItemBean.getData().getEffective();
                                        }

                                        LinearLayoutManager llm = new LinearLayoutManager(lcontext, LinearLayoutManager.VERTICAL, false);
                                        rv_fragment_my_team.setLayoutManager(llm);
                                        myadapter = new MyTeamItemAdapter(lcontext, dataBean);
                                        rv_fragment_my_team.setAdapter(myadapter);
                                        // This text is written only on a building load, so
                                        // re-sorting does not refresh it; with 12 and 5 it reads
                                        // 共12人，有效5人.
                                        tv_my_team_bottom.setText("共" + String.valueOf(allHuman) + "人，有效" + String.valueOf(human) + "人");
                                        break;
                                    case 2:
                                        // The list is refilled in place rather than replaced, so
                                        // the adapter that holds it sees the new rows.
                                        dataBean.clear();
                                        dataBean.addAll(myTeamItemBean.getData().getTeam());
                                        // Unlike case 1, this path both shows and hides the
                                        // placeholder, so a non-empty re-sort clears it.
                                        if (dataBean.size() == 0) {
                                            re_no_shichang.setVisibility(View.VISIBLE);
                                        }else {
                                            re_no_shichang.setVisibility(View.GONE);
                                        }
                                        myadapter.notifyDataSetChanged();
                                        break;
                                }

                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Every view registered in initlister carries an Integer tag, which this cast unboxes; a
        // view reaching here without a tag would throw NullPointerException.
        switch ((int) v.getTag()) {
            // Each sort case stores its key string in orderParams, replacing any earlier choice,
            // then reloads as type 2.
            case 1:
                //按会员编号排序
                orderParams = "registerdata";
                requestData(2);
                break;
            case 2:
                //按留存时长排序
                orderParams = "loginDate";
                requestData(2);
                break;
            case 3:
                //按近期收入排序
                orderParams = "commission";
                requestData(2);
                break;
            case 4:
                //更多的点击
                showMoreMenu(ll_more);
                break;
            case 5:
                break;
        }
    }

    //更多的点击
    private void showMoreMenu(View v) {
        // A fresh popup is built on each click from the my_team_item_more menu resource.
        PopupMenu more = new PopupMenu(lcontext, v);
        more.getMenuInflater().inflate(R.menu.my_team_item_more, more.getMenu());
        more.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Items are matched by their displayed title, so these strings must equal the
                // titles in the menu resource exactly; an item whose title has no match does
                // nothing.
                if ("团队规模".equals(item.getTitle())) {
                    orderParams = "num";
                    requestData(2);
                }
                if ("昨日直属".equals(item.getTitle())) {
                    orderParams = "dayPeople";
                    requestData(2);
                }
                if ("本月直属".equals(item.getTitle())) {
                    orderParams = "monthPeople";
                    requestData(2);
                }
                return false;
            }
        });
        more.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {

            }
        });
        more.show();
    }
}
