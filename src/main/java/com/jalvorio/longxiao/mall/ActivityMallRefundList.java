package com.jalvorio.longxiao.mall;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: the user's refund / after-sales list.
 */
public class ActivityMallRefundList extends BaseActivity {
}
