package com.jalvorio.longxiao.mall;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: apply for a refund of a mall order (extras ORDER_ID, STATUS).
 */
public class ActivityMallRefundSelect extends BaseActivity {
}
