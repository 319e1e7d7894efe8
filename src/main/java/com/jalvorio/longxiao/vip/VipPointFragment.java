/*
 * Builds a four-tab pager nested inside a VIP tab: the first tab holds VipPointMallFragment and
 * the other three a MallEmptyFragment each. onCreateView binds the tab bar and pager, and
 * onViewCreated fills the title and page lists and connects them through a child-manager adapter.
 * The adapter reads the two lists by position, so they must stay the same length and order.
 */
package com.jalvorio.longxiao.vip;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.mall.MallEmptyFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class VipPointFragment extends Fragment {

    private TabLayout tl_order_title;
    private ViewPager vp_order_info;

    List<Fragment> fragments;

    List<String> tabTitle;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_point_mall_body, container, false);
        tl_order_title = view.findViewById(R.id.tl_order_title);
        vp_order_info = view.findViewById(R.id.vp_order_info);

        mContext = getContext();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initdata();
    }


    private void initdata() {
        tabTitle = new ArrayList<>();
        fragments = new ArrayList<>();
        tabTitle.add("爆款推荐");
        tabTitle.add("精选宝贝");
        tabTitle.add("床上用品");
        tabTitle.add("服饰鞋包");
        tl_order_title.setTabMode(TabLayout.MODE_FIXED);
        // Loops over the titles so one page is made for each title; only index 0 gets the real
        // point mall list.
        for (int i = 0; i < tabTitle.size(); i++) {
            if (i == 0) {
                VipPointMallFragment vipPointMallFragment = new VipPointMallFragment();
                fragments.add(vipPointMallFragment);
            } else {
                MallEmptyFragment mallEmptyFragment = new MallEmptyFragment();
                fragments.add(mallEmptyFragment);
            }
        }
        // The child fragment manager keeps these pages inside this fragment, which is itself a
        // page of VipFragment.
        VipPointMallAdapter vipPointMallAdapter = new VipPointMallAdapter(getChildFragmentManager());
        vp_order_info.setAdapter(vipPointMallAdapter);
        // After setAdapter, so each tab takes its text from getPageTitle.
        tl_order_title.setupWithViewPager(vp_order_info);

    }

    private class VipPointMallAdapter extends FragmentPagerAdapter {
        public VipPointMallAdapter(@NonNull FragmentManager fm) {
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
            return fragments.size();
        }


    }
}
