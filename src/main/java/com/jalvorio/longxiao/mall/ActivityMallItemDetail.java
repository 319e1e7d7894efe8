package com.jalvorio.longxiao.mall;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: mall goods detail (extra MALLITEMID).
 */
public class ActivityMallItemDetail extends BaseActivity {
}
