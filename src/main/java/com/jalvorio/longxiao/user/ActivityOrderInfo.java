/*
 * Switches one container between two order lists, single orders and team orders, driven by a radio
 * group. On first start, initview puts FragmentMyOrderSingle in the container. initlistener then
 * marks the first radio button and attaches the change listener, which swaps the fragment on each
 * selection.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;

public class ActivityOrderInfo extends BaseActivity {

    private ImageView iv_back;
    private RadioGroup rg_order;
    private Context mContext;
    private FragmentManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        initview();
        initdata();
        initlistener();
    }

    private void initlistener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checking before the listener is attached selects the first button without running a
        // transaction, so the fragment added in initview stays in place.
        rg_order.check(rg_order.getChildAt(0).getId());
        rg_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change builds a new fragment and replaces whatever the container holds, so
                // returning to a tab gives a fresh instance. An id that matches neither case
                // commits an empty transaction.
                FragmentTransaction transaction = manager.beginTransaction();
                switch (checkedId){
                    case R.id.rb_my_order:
                        transaction.replace(R.id.myorder_frament,new FragmentMyOrderSingle());
                        break;
                    case R.id.rb_group_order:
                        transaction.replace(R.id.myorder_frament,new FragmentMyOrderTeam());
                        break;
                }
                transaction.commit();
            }
        });
    }

    private void initview() {
        iv_back = findViewById(R.id.iv_back);
        rg_order = findViewById(R.id.rg_order);
        mContext = this;
        manager = getSupportFragmentManager();
        // Shows the single-order fragment at start, matching the first radio button checked in
        // initlistener. A recreated screen (rotation, restore) already has its fragment back.
        if (manager.findFragmentById(R.id.myorder_frament) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.myorder_frament,new FragmentMyOrderSingle());
            transaction.commit();
        }
    }

    private void initdata() {

    }
}
