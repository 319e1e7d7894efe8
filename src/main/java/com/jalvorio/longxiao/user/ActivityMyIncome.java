/*
 * Shows the user's income. On creation it posts the user id to the income endpoint, writes the
 * withdrawable surplus, and builds a two-tab pager from the response. Each tab gets its own
 * FragmentMyIncome carrying the whole response bean under one argument key. getTabView reads the
 * titles in tabTitle to inflate custom tab views. Clicks are routed through a single onClick by
 * integer view tags set in initlistener. The adapter reads the fragments list, so it is only
 * created after that list is filled.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.bean.MyInComeBean;
import com.jalvorio.longxiao.comm.CommConfig;
import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * @Describe 我的收益界面
 */
public class ActivityMyIncome extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private ImageView iv_income_info;
    private TextView tv_income_info_right;
    private TextView tv_can_extract_money;
    private TextView tv_extract;
    private TextView tv_extract_record;
    private TextView tv_team_bonus;
    private TabLayout tl_my_income;
    private ViewPager vp_my_income;

    private Context mcontext;

    /**
     * tabTitle and fragments stay null until a 200 response arrives; getTabView and the adapter
     * read them.
     */
    private List<String> tabTitle;
    private List<Fragment> fragments;

    /**
     * Set from a successful response and null before that.
     */
    private MyInComeBean.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        initview();
        initlistener();
        // initdata is asynchronous, so the pager stays empty until the response arrives, and it
        // stays empty for good on a network error or a non-200 code.
        initdata();
    }

    private void initlistener() {
        // onClick switches on these tags, so each view given this listener needs a matching
        // Integer tag.
        iv_back.setOnClickListener(this);
        iv_back.setTag(1);
        tv_income_info_right.setOnClickListener(this);
        tv_income_info_right.setTag(2);
        tv_extract.setOnClickListener(this);
        tv_extract.setTag(3);
        tv_extract_record.setOnClickListener(this);
        tv_extract_record.setTag(4);
    }

    private void initdata() {
        String url = CommConfig.URL_BASE + CommConfig.MYINCOME_GET;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", JalvorioApplication.getUserId_2());
        OkHttpUtils.post().url(url).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure is only logged, so the surplus text and tabs keep their layout
                // defaults.
                Log.e("OOUUTT", "我的收益中网络返回失败");
            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    MyInComeBean myInComeInfo = JSON.parseObject(response, MyInComeBean.class);
                    if (myInComeInfo.getCode() == 200) {
                        // At most two decimals and no trailing zeros: 12.50 prints as "12.5",
                        // 3.456 as "3.46" and 10.0 as "10".
                        DecimalFormat df = new DecimalFormat("######.##");
                        dataBean = myInComeInfo.getData();
                        tv_can_extract_money.setText(df.format(dataBean.getSurplus()));
                        tabTitle = new ArrayList<>();
                        fragments = new ArrayList<>();
                        tabTitle.add("淘宝");
                        tabTitle.add("商城");
                        tl_my_income.setTabMode(TabLayout.MODE_FIXED);
                        // Both fragments get the same bean and no tab position, so whatever sets
                        // them apart is decided inside FragmentMyIncome.
                        for (int i = 0; i < tabTitle.size(); i++) {
                            FragmentMyIncome myIncomeFragment = new FragmentMyIncome();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("FragmentMyIncome", myInComeInfo);
                            myIncomeFragment.setArguments(bundle);
                            fragments.add(myIncomeFragment);
                        }
                        MyIncomeAdapter myIncomeAdapter = new MyIncomeAdapter(getSupportFragmentManager());
                        vp_my_income.setAdapter(myIncomeAdapter);
                        // setupWithViewPager rebuilds the tabs from the adapter, so custom views
                        // must be set after it, or they would be replaced.
                        tl_my_income.setupWithViewPager(vp_my_income);
                        for (int i = 0; i < tl_my_income.getTabCount(); i++) {
                            TabLayout.Tab tab = tl_my_income.getTabAt(i);
                            // The adapter has no page titles, so these custom views are what show
                            // "淘宝" and "商城".
                            tab.setCustomView(getTabView(i));
                        }
                    }
                }
            }
        });
    }

    private View getTabView(int position) {
        // position indexes tabTitle, which matches the tab count because both lists hold two
        // entries.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.my_income_tab_item, null);
        TextView textView = view.findViewById(R.id.tab_item_textview);
        textView.setText(tabTitle.get(position));
        return view;
    }

    private void initview() {
        iv_back = findViewById(R.id.iv_back);
        tv_income_info_right = findViewById(R.id.tv_income_info_right);
        iv_income_info = findViewById(R.id.iv_income_info);
        tv_can_extract_money = findViewById(R.id.tv_can_extract_money);
        tv_extract = findViewById(R.id.tv_extract);
        tv_extract_record = findViewById(R.id.tv_extract_record);
        tv_team_bonus = findViewById(R.id.tv_team_bonus);
        tl_my_income = findViewById(R.id.tl_my_income);
        vp_my_income = findViewById(R.id.vp_my_income);
        mcontext = ActivityMyIncome.this;
    }

    @Override
    public void onClick(View v) {
        switch ((Integer) v.getTag()) {
            case 1:
                finish();
                break;
            case 2:
                Intent intent = new Intent(mcontext, ActivityOrderInfo.class);
                // An empty PHONE extra is passed to the order info screen.
                intent.putExtra("PHONE", "");
                startActivity(intent);
                break;
            case 3:
                Intent intent2 = new Intent(mcontext, ActivityTiXian.class);
                // Withdrawal and its record are both opened with TIXIAN_TYPE "0".
                intent2.putExtra("TIXIAN_TYPE", "0");
                startActivity(intent2);
                break;
            case 4:
                Intent intent3 = new Intent(mcontext, ActivityTiXianRecord.class);
                intent3.putExtra("TIXIAN_TYPE", "0");
                startActivity(intent3);
                break;
        }
    }

    /**
     * An inner class, so it reads the activity's fragments list directly; it must not be set on
     * the pager before that list exists.
     */
    private class MyIncomeAdapter extends FragmentPagerAdapter {

        public MyIncomeAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
