package com.jalvorio.longxiao.mall;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: add a delivery address (returns RESULT_OK after saving).
 */
public class ActivityMallAddressAdd extends BaseActivity {
}
