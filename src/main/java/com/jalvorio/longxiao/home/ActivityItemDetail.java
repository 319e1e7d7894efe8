package com.jalvorio.longxiao.home;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: Taobao goods detail (extra GOODSID).
 */
public class ActivityItemDetail extends BaseActivity {
}
