/*
 * Sets up the order-list screen. It inflates activity_my_order, logs on entry, and binds the back
 * button, the five order-status radio buttons and the recycler view. Only the back button gets a
 * listener here, and its click writes a log line.
 */
package com.jalvorio.longxiao.user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;

public class ActivityMyOrder_NoApply extends BaseActivity {

    private ImageView ivBack;
    private RadioButton orderAll;
    private RadioButton orderWaitPay;
    private RadioButton orderWaitShip;
    private RadioButton orderWaitTake;
    private RadioButton orderWaitAssess;
    private RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        Log.e("OOUUTT","我的订单进入！！");
        initview();
        initlistener();
    }

    private void initlistener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging is the only action here; the activity is not finished.
                Log.e("OOUUTT","我的订单回退！！");
            }
        });
    }

    private void initview() {
        // The back button uses order_iv_back from activity_my_order, not the iv_back id the other
        // screens use.
        ivBack = (ImageView) findViewById(R.id.order_iv_back);
        orderAll = (RadioButton) findViewById(R.id.order_all);
        orderWaitPay = (RadioButton) findViewById(R.id.order_wait_pay);
        orderWaitShip = (RadioButton) findViewById(R.id.order_wait_ship);
        orderWaitTake = (RadioButton) findViewById(R.id.order_wait_take);
        orderWaitAssess = (RadioButton) findViewById(R.id.order_wait_assess);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }
}
