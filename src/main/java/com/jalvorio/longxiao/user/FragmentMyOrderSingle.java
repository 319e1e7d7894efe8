/*
 * Builds a two-tab order screen, with one tab for Taobao orders and one for the self-run mall. For
 * each tab it creates an order list fragment whose arguments carry the request URL and the name of
 * the request parameter. A pager adapter on the child fragment manager serves those fragments, and
 * the tab bar takes its labels from the same title list.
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

public class FragmentMyOrderSingle extends Fragment {
    private TabLayout tl_order_title;
    private ViewPager vp_order_info;
    private List<String> tabTitle;
    private List<Fragment> fragments;
    private List<String> requestUrls;
    private List<String> requestParams;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myorder_body, container, false);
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
        // The four lists are parallel: index i of tabTitle, requestUrls and requestParams all
        // describe the fragment at index i, so entries must be added in the same order.
        tabTitle = new ArrayList<>();
        fragments = new ArrayList<>();
        requestUrls = new ArrayList<>();
        requestParams = new ArrayList<>();
        tabTitle.add("淘宝");
        tabTitle.add("自营商城");
        requestUrls.add(CommConfig.URL_BASE + CommConfig.MYORDER_GET);
        requestUrls.add(CommConfig.URL_BASE + CommConfig.MY_MALLORDER_GET);
        requestParams.add("relationId");
        requestParams.add("id");

        // Fixed mode spreads both tabs across the bar's width instead of letting it scroll.
        tl_order_title.setTabMode(TabLayout.MODE_FIXED);
        for (int i=0; i< tabTitle.size(); i++) {
            FragmentOrderInfo fragmentOrderInfo = new FragmentOrderInfo();
            Bundle bundle = new Bundle();
            bundle.putString("requestUrls", requestUrls.get(i));
            bundle.putString("requestParams", requestParams.get(i));
            fragmentOrderInfo.setArguments(bundle);
            fragments.add(fragmentOrderInfo);
        }
        // The child fragment manager ties the pages to this fragment's lifecycle.
        // FragmentPagerAdapter calls getItem only when the manager has no fragment stored for that
        // position.
        OrderInfoAdapter orderInfoAdapter = new OrderInfoAdapter(getChildFragmentManager());
        vp_order_info.setAdapter(orderInfoAdapter);
        // Links the tabs to the pager; each tab's label comes from getPageTitle, and tapping a tab
        // switches pages.
        tl_order_title.setupWithViewPager(vp_order_info);
    }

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
