package com.jalvorio.longxiao.mall;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: review a received mall order (extras ORDER_ID, STATUS).
 */
public class ActivityMallOrderAssess extends BaseActivity {
}
