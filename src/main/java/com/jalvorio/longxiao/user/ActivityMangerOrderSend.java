package com.jalvorio.longxiao.user;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: ship a merchant order (extra ORDER_ID).
 */
public class ActivityMangerOrderSend extends BaseActivity {
}
