package com.jalvorio.longxiao.mall;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: the mall shopping cart.
 */
public class ActivityMallShopCart extends BaseActivity {
}
