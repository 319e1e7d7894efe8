/*
 * Sets up a two-tab order screen in which each page is a FragmentOrderInfoTeam whose arguments
 * carry a request URL and a request key name. A TabLayout is bound to a ViewPager that pages
 * through these pages. Views are found in onCreateView, and initdata runs from onViewCreated.
 * initdata fills three index-aligned lists, builds the pages, then attaches the adapter and the
 * tabs.
 */
package com.jalvorio.longxiao.user;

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
import com.jalvorio.longxiao.comm.CommConfig;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyOrderTeam extends Fragment {
    private TabLayout tl_order_title;
    private ViewPager vp_order_info;
    private Context mContext;

    private List<String> tabTitle;
    private List<Fragment> fragments;
    private List<String> requestUrls;
    private List<String> requestParams;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_myorder_body, container, false);
        tl_order_title = (TabLayout) view.findViewById(R.id.tl_order_title);
        vp_order_info = (ViewPager) view.findViewById(R.id.vp_order_info);
        mContext = getContext();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        initdata();
    }

    /**
     * Entry i of tabTitle, requestUrls and requestParams all describe page i, so a new tab needs
     * one entry added to each list at the same position.
     */
    private void initdata() {
        tabTitle = new ArrayList<>();
        fragments = new ArrayList<>();
        requestUrls = new ArrayList<>();
        requestParams = new ArrayList<>();

        tabTitle.add("淘宝");
        tabTitle.add("自营商城");
        requestUrls.add(CommConfig.URL_BASE + CommConfig.MY_TEAM_ORDER_GET);
        requestUrls.add(CommConfig.URL_BASE + CommConfig.MY_TEAM_MALLORDER_GET);
        requestParams.add("id");
        requestParams.add("id");

        // Fixed mode splits the bar width among the tabs instead of letting them scroll.
        tl_order_title.setTabMode(TabLayout.MODE_FIXED);
        // The loop bound is tabTitle.size(), so requestUrls and requestParams must hold at least
        // that many entries or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < tabTitle.size(); i++) {
            FragmentOrderInfoTeam lfragment = new FragmentOrderInfoTeam();
            Bundle lbundle = new Bundle();
            lbundle.putString("requestUrls", requestUrls.get(i));
            lbundle.putString("requestParams", requestParams.get(i));
            lfragment.setArguments(lbundle);
            fragments.add(lfragment);
        }

        // The child fragment manager makes the pages children of this fragment, so they are tied
        // to its lifecycle.
        OrderInfoAdapter myorderadapter = new OrderInfoAdapter(getChildFragmentManager());
        vp_order_info.setAdapter(myorderadapter);
        // This must follow setAdapter, because the tabs are built from the adapter's getPageTitle
        // values.
        tl_order_title.setupWithViewPager(vp_order_info);
    }

    /**
     * The adapter serves the prebuilt fragments list and reads tabTitle for its titles, so both
     * lists must be filled before setAdapter is called.
     */
    private class OrderInfoAdapter extends FragmentPagerAdapter {

        public OrderInfoAdapter(@NonNull FragmentManager fm) {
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
