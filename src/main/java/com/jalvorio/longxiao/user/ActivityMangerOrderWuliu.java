package com.jalvorio.longxiao.user;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: logistics records of a merchant order (extra ORDER_ID).
 */
public class ActivityMangerOrderWuliu extends BaseActivity {
}
