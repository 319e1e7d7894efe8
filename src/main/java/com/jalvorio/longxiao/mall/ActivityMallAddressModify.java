package com.jalvorio.longxiao.mall;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: edit a delivery address (extras ADDRESSID, Name, Phone, Province, City, County,
 * Addr; returns RESULT_OK after saving).
 */
public class ActivityMallAddressModify extends BaseActivity {
}
