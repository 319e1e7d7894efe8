package com.jalvorio.longxiao;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: paged Taobao goods of one category (extras SUBNAME, CID).
 */
public class ActivityGoodsList extends BaseActivity {
}
