/*
 * Behaves as a plain ViewPager: both constructors pass straight to it, the one taking AttributeSet
 * being the one used when the pager is inflated from layout XML.
 */
package com.jalvorio.longxiao.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager under the home tab strip.
 */
public class NewHomeCustomViewPager extends ViewPager {

    public NewHomeCustomViewPager(Context context) {
        super(context);
    }

    public NewHomeCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
