/*
 * Hands out one shared DialogManager, made on the first getInstance call, that builds DialogView
 * popups without showing them; show and hide check isShowing first, so a repeated call does
 * nothing.
 */
package com.jalvorio.longxiao.custom;

import android.content.Context;

/**
 * Builds, shows and hides DialogView popups.
 */
public class DialogManager {

    private static DialogManager instance;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    //创建弹窗，不显示
    public DialogView initView(Context context, int layoutId, int gravity) {
        return new DialogView(context, layoutId, gravity);
    }

    public void show(DialogView view) {
        if (!view.isShowing()) {
            view.show();
        }
    }

    public void hide(DialogView view) {
        if (view.isShowing()) {
            view.dismiss();
        }
    }
}
