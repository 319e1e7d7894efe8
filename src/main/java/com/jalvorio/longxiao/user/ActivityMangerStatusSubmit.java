/*
 * Shows a fixed status screen that offers only two ways out, the tvOk button and a tap on the root
 * layout, and both call finish. onCreate looks up the title, picture and message views, but
 * nothing in this class changes their content.
 */
package com.jalvorio.longxiao.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;

public class ActivityMangerStatusSubmit extends BaseActivity {

    private RelativeLayout rlParent;
    private TextView tvTitle;
    private ImageView ivPic;
    private TextView tvMsg1;
    private TextView tvDenyMsg;
    private TextView tvOk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manger_status_submit);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        tvMsg1 = (TextView) findViewById(R.id.tv_msg1);
        tvDenyMsg = (TextView) findViewById(R.id.tv_deny_msg);
        tvOk = (TextView) findViewById(R.id.tv_ok);

        // The root layout acts as a dismiss area, so a tap outside the content closes the screen
        // the same way tvOk does.
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
