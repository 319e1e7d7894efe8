package com.jalvorio.longxiao.home;

import androidx.fragment.app.Fragment;

/**
 * Skeleton: the home tab (search box, category tabs over FragmentHomePage / FragmentOtherPage).
 */
public class HomeFragment extends Fragment {
}
