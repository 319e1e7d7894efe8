/*
 * Turns a dp spacing into pixels once, then gives each non-full-span cell of a staggered grid a
 * share of that gap on its left and right, so outer edges and inner gaps come out equal, plus the
 * full gap below it.
 */
package com.jalvorio.longxiao.custom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Even gaps between the cells of a StaggeredGridLayoutManager grid. The spacing is given in dp.
 * Full-span rows (headers, footers) get no gap.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public StaggeredDividerItemDecoration(Context context, int spacingDp) {
        // Rounds dp to pixels: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, and the int cast
        // keeps 28.
        this.spacing = (int) (spacingDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (!(lp instanceof StaggeredGridLayoutManager.LayoutParams) || !(manager instanceof StaggeredGridLayoutManager)) {
            return;
        }
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) lp;
        if (params.isFullSpan()) {
            return;
        }
        int spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
        int column = params.getSpanIndex();
        // With spacing 28 and two spans, column 0 gets left 28 and right 14, column 1 gets left 14
        // and right 28, so both outer edges show 28 and the inner gap is 14 + 14 = 28; integer
        // division rounds each share down.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
