/*
 * Switches between two collection fragments with a radio group. A top text button turns edit mode
 * on or off in whichever fragment is showing. fragment_flag is the state both listeners share: the
 * radio listener sets it and the edit button reads it to pick the fragment to call. The first
 * fragment is added directly in onCreate, and later tab changes replace it through the radio
 * listener.
 */
package com.jalvorio.longxiao.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;

public class ActivityUserCollect extends BaseActivity {

    private RadioGroup rg_order;
    private ImageView ivBack;
    private TextView tvEdit;//顶部编辑按钮
    private FragmentTbCollect frg_tb;
    private FragmentMallCollect frg_mall;
    private FragmentManager manager;
    /**
     * 1 means frg_tb is showing and 2 means frg_mall. It starts at 1 to match the fragment added
     * in onCreate.
     */
    private int fragment_flag = 1;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_user_mycollect);

                rg_order = (RadioGroup) findViewById(R.id.rg_order);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvEdit = (TextView) findViewById(R.id.tv_edit);

        //初始化fragment
        context = this;
        // Both fragments are created once. Each tab switch replaces the container with one of
        // these same instances.
        frg_tb = new FragmentTbCollect();
        frg_mall = new FragmentMallCollect();

        //获取Fragment的实例对象
        manager = getSupportFragmentManager();

        //默认显示第一个
        FragmentTransaction beginTransaction = manager.beginTransaction();
        // This add shows frg_tb at start without going through the radio listener.
        beginTransaction.add(R.id.myorder_frament, frg_tb);
        beginTransaction.commit();

        initlistener();
    }

    private void initlistener() {

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = tvEdit.getText().toString();
                // The button's own label holds the edit state. With "管理" it calls switchEdit(1)
                // and shows "完成". With any other text it calls switchEdit(2) and shows "管理" again.
                if ("管理".equals(text)) {
                    tvEdit.setText("完成");

                    if (fragment_flag == 1) {
                        frg_tb.switchEdit(1);
                    } else if (fragment_flag == 2) {
                        frg_mall.switchEdit(1);
                    }

                } else {
                    tvEdit.setText("管理");

                    if (fragment_flag == 1) {
                        frg_tb.switchEdit(2);
                    } else if (fragment_flag == 2) {
                        frg_mall.switchEdit(2);
                    }

                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUserCollect.this.finish();
            }
        });

        //默认走tb
        rg_order.check(rg_order.getChildAt(0).getId());

        rg_order.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                //拿到fragmentManager对象  拿fragment过  调用replace(布局id  fragment对象)
                FragmentTransaction beginTransaction = manager.beginTransaction();

                // Each tab sets fragment_flag and resets the label to "管理", so the next edit press
                // starts with switchEdit(1) on the newly shown fragment. An unmatched id replaces
                // nothing.
                switch (i) {
                    case R.id.rb_tb:

                        fragment_flag = 1;
                        tvEdit.setText("管理");

                        beginTransaction.replace(R.id.myorder_frament, frg_tb);
                        break;
                    case R.id.rb_mall:

                        fragment_flag = 2;
                        tvEdit.setText("管理");

                        beginTransaction.replace(R.id.myorder_frament, frg_mall);
                        break;
                }

                // The transaction is committed even when no case matched, and in that case it is
                // empty.
                beginTransaction.commit();
            }
        });


    }
}
