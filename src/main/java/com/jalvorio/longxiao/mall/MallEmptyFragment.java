/*
 * Fragment that shows only the fragment_empty layout, inflated without being attached to its
 * container; its initview override returns null, so the view comes only from onCreateView.
 */
package com.jalvorio.longxiao.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvorio.longxiao.R;
import com.jalvorio.longxiao.base.BaseFragment;

public class MallEmptyFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }

    @Override
    public View initview() {
        return null;
    }
}
