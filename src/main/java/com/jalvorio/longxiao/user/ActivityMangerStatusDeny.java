package com.jalvorio.longxiao.user;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: merchant application refused.
 */
public class ActivityMangerStatusDeny extends BaseActivity {
}
