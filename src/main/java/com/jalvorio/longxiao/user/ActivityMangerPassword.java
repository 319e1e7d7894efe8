package com.jalvorio.longxiao.user;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: change the merchant password.
 */
public class ActivityMangerPassword extends BaseActivity {
}
