/*
 * Shows the logged-in user's invite code and copies it on request. initview puts the code from
 * JalvorioApplication into tvYqm. The copy button places the same value on the system clipboard,
 * hands it to JalvorioApplication.setCopyStr and then shows a custom toast. The code is read from
 * the application again at each copy, not taken from the text view.
 */
package com.jalvorio.longxiao.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvorio.longxiao.JalvorioApplication;
import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseActivity;
import com.jalvorio.longxiao.comm.AppUtils;

/**
 * 邀请好友: shows the user's invite code, which a new user types when registering, and copies it.
 */
public class ActivityUserFriends extends BaseActivity {
    private ImageView ivBack;
    private TextView tvYqm;
    private TextView tvCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_friends);
        initview();
        initlistener();
    }

    private void initview() {
        ivBack = findViewById(R.id.iv_back);
        tvYqm = findViewById(R.id.tv_yqm);
        tvCopy = findViewById(R.id.tv_copy);
        // Read once here: a later change in JalvorioApplication is not reflected in this text, but
        // is in what the copy button copies.
        tvYqm.setText(JalvorioApplication.getUserYqm());
    }

    private void initlistener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The label "text" is only the clip's description; the copied content is the
                // invite code itself.
                copy.setPrimaryClip(ClipData.newPlainText("text", JalvorioApplication.getUserYqm()));
                // Records in the application the same string just put on the clipboard.
                JalvorioApplication.setCopyStr(JalvorioApplication.getUserYqm());
                AppUtils.ToastCustom(ActivityUserFriends.this, "邀请码复制成功!", 1);
            }
        });
    }
}
