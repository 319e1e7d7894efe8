package com.jalvorio.longxiao.user;

import com.jalvorio.longxiao.base.BaseActivity;

/**
 * Skeleton: invite friends (invite code and sharing).
 */
public class ActivityUserFriends extends BaseActivity {
}
