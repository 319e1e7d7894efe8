package com.jalvorio.longxiao.user;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: merchant registration.
 */
public class ActivityMangerRegister extends BaseActivity {
}
