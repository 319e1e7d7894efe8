package com.jalvorio.longxiao;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Skeleton: the five-tab host (首页, 商城, 会员, 发圈, 我的). Tab switching is still to be written.
 */
public class MainActivity extends AppCompatActivity {

    //切换到首页
    public void switchToOne() {
    }

    //切换到会员页
    public void switchToThree() {
    }
}
