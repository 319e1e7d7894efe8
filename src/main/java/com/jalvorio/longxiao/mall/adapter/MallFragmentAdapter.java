/*
 * Supplies a fixed list of fragments to a ViewPager. getItem returns the fragment at the requested
 * index from the constructor's list, and getCount reports that list's size. The title list is
 * stored, but every page title comes back as null.
 */
package com.jalvorio.longxiao.mall.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 平台商城页面框架
 */

public class MallFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> local_fragment_list;
    List<String> local_menu_title;
    public MallFragmentAdapter(FragmentManager fm,List<Fragment> fragments,List<String> local_menu_title) {
        super(fm);
        this.local_fragment_list = fragments;
        this.local_menu_title = local_menu_title;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return local_fragment_list.get(i);
    }

    @Override
    public int getCount() {

        // A null or empty list yields zero pages.
        if(local_fragment_list != null && local_fragment_list.size() > 0){
            return  local_fragment_list.size();
        }

        return  0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
