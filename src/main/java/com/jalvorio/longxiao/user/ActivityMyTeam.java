/*
 * Shows a team summary screen: a header of fan counters loaded from the server, and a three-tab
 * pager of FragmentMyTeam pages. onCreate binds the views, wires the back button, then builds the
 * tabs and requests the counters, in that order, because the later steps use the bound views. Tab
 * titles, fragments and request parameters are kept in parallel lists indexed by tab position, and
 * the inner adapter reads them. The counters arrive asynchronously and are written straight into
 * the header views when the server reports code 200.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MyTeamTotalDataBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityMyTeam extends BaseActivity {

    private ImageView back;
    private Context mcontext;
    private RelativeLayout rl_search_my_team;
    private TextView tv_contact_mentor;
    private ImageView iv_search_my_team;
    private TextView tv_my_team_fans;
    private TextView tv_my_team_today_fans;
    private TextView tv_my_team_total_fans;
    private TextView tv_my_team_auth_fans;
    private TextView tv_my_team_un_auth_fans;
    private TabLayout tl_my_team;
    private ViewPager vp_my_team;
    private TextView tv_my_team_bottom;
    private RelativeLayout rl_iv_how_to_start_fans;
    private ImageView iv_how_to_start_fans;
    /**
     * Last counter data from the server; stays null until a response with code 200 arrives.
     */
    private MyTeamTotalDataBean.DataBean dataBean;
    /**
     * tabTitle, fragments and requestParams line up by index: position 0 pairs title "一线团队" with
     * parameter "1", position 1 pairs with "2", and position 2 with "3".
     */
    private List<String> tabTitle;
    private List<Fragment> fragments;
    private List<String> requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        initview();
        initlistener();
        initdata();
    }

    private void initlistener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initdata() {
        tabTitle = new ArrayList<>();
        fragments = new ArrayList<>();
        requestParams = new ArrayList<>();
        tabTitle.add("一线团队");
        tabTitle.add("二线团队");
        tabTitle.add("潜在用户");
        requestParams.add("1");
        requestParams.add("2");
        requestParams.add("3");
        // Fixed mode spreads the three tabs across the full width instead of letting them scroll.
        tl_my_team.setTabMode(TabLayout.MODE_FIXED);
        // Builds one fragment per title and hands it the matching parameter under the
        // "requestParams" key, so the second tab's fragment receives "2". Adding a title without a
        // matching parameter would make requestParams.get(i) throw.
        for (int i = 0; i < tabTitle.size(); i++) {
            FragmentMyTeam fragment = new FragmentMyTeam();
            Bundle bundle = new Bundle();
            bundle.putString("requestParams",requestParams.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        MyTeamAdapter adapter = new MyTeamAdapter(getSupportFragmentManager());
        vp_my_team.setAdapter(adapter);
        // Linking the tab bar after the adapter is set lets the tabs take their labels from
        // getPageTitle.
        tl_my_team.setupWithViewPager(vp_my_team);
        // Counters load after the pager is ready; the tabs do not wait for them.
        requestTotalData();
    }

    private void requestTotalData() {
        String url = CommConfig.URL_BASE + CommConfig.MY_TEAM_DATA_GET;
        Map<String,String> map = new HashMap<>();
        // The server looks up the team by the user id, sent under the key "id".
        map.put("id", JalvorioApplication.getUserId_2());
        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged, and the header keeps its layout text.
                Log.e("OOUUTT","我的团队中统计信息返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null){
                    MyTeamTotalDataBean bean = JSON.parseObject(response, MyTeamTotalDataBean.class);
                    // Any other code leaves the counters untouched. The five views get the total,
                    // today, yesterday, authorized and unauthorized counts, each turned to text
                    // with String.valueOf.
                    if (bean.getCode() == 200){
                        dataBean = bean.getData();
                        tv_my_team_fans.setText(String.valueOf(dataBean.getTotal()));
                        tv_my_team_today_fans.setText(String.valueOf(dataBean.getTodayFans()));
                        tv_my_team_total_fans.setText(String.valueOf(dataBean.getYesterdayFans()));
                        tv_my_team_auth_fans.setText(String.valueOf(dataBean.getAuthNum()));
                        tv_my_team_un_auth_fans.setText(String.valueOf(dataBean.getNoAuthNum()));
                    }
                }
            }
        });
    }

    private void initview() {
        mcontext = this;
        back = findViewById(R.id.back);
        rl_search_my_team = findViewById(R.id.rl_search_my_team);
        tv_contact_mentor = findViewById(R.id.tv_contact_mentor);
        iv_search_my_team = findViewById(R.id.iv_search_my_team);
        tv_my_team_fans = findViewById(R.id.tv_my_team_fans);
        tv_my_team_today_fans = findViewById(R.id.tv_my_team_today_fans);
        tv_my_team_total_fans = findViewById(R.id.tv_my_team_total_fans);
        tv_my_team_auth_fans = findViewById(R.id.tv_my_team_auth_fans);
        tv_my_team_un_auth_fans = findViewById(R.id.tv_my_team_un_auth_fans);
        tl_my_team = findViewById(R.id.tl_my_team);
        vp_my_team = findViewById(R.id.vp_my_team);
        tv_my_team_bottom = findViewById(R.id.tv_my_team_bottom);
        rl_iv_how_to_start_fans = findViewById(R.id.rl_iv_how_to_start_fans);
        iv_how_to_start_fans = findViewById(R.id.iv_how_to_start_fans);
    }
    /**
     * Serves pages from the fragments list built in initdata. FragmentPagerAdapter calls getItem
     * only when the fragment manager holds no page for that position yet, and keeps created pages
     * attached.
     */
    private class MyTeamAdapter extends FragmentPagerAdapter {

        public MyTeamAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Page count follows the fragment list, which holds three after initdata.
            return fragments.size();
        }
    }
}
