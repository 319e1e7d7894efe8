/*
 * Inflates the vip_level_fragment layout and returns it with nothing bound or loaded; initview
 * returns null, so the view comes from onCreateView alone.
 */
package com.jalvorio.longxiao.vip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseFragment;

public class VipLevelFragment extends BaseFragment {


    @Override
    public View initview() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vip_level_fragment, container, false);
    }
}
