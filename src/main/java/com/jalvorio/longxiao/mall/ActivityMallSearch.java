package com.jalvorio.longxiao.mall;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: mall goods search.
 */
public class ActivityMallSearch extends BaseActivity {
}
