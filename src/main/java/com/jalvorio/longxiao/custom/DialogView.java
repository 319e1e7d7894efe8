package com.jalvorio.longxiao.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * A title-less dialog showing one layout at the given gravity, on a transparent window so the
 * layout's own background shows. Built by DialogManager.initView.
 */
public class DialogView extends Dialog {

    public DialogView(Context context, int layoutId, int gravity) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
    }
}
