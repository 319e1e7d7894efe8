package com.jalvorio.longxiao.user;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: the user's messages.
 */
public class ActivityUserMessage extends BaseActivity {
}
