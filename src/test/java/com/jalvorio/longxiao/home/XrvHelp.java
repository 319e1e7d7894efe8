package com.jalvorio.longxiao.home;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Lays a screen out on a tall window and reaches the rows of its XRecyclerView. */
public final class XrvHelp {

    public static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        decor.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 6000);
    }

    /** Items of the wrapped adapter, less the refresh header, the header views and the footer. */
    public static int rows(XRecyclerView x, int headers) {
        return x.getAdapter() == null ? -1 : x.getAdapter().getItemCount() - 2 - headers;
    }

    /** The row at wrapped position p (0 is the refresh header). */
    public static View row(Activity a, XRecyclerView x, int p) {
        x.scrollToPosition(p);
        layout(a);
        return x.findViewHolderForAdapterPosition(p).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Titles of the laid-out rows that show one (goods rows). */
    public static List<String> titles(Activity a, XRecyclerView x, int id) {
        layout(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < x.getChildCount(); i++) {
            View t = x.getChildAt(i).findViewById(id);
            if (t != null) out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    /** Scrolls to the footer and lets the list ask for the next page. */
    public static void loadMore(Activity a, XRecyclerView x) {
        x.scrollToPosition(x.getAdapter().getItemCount() - 1);
        layout(a);
        x.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Records each range that the list announces as inserted, as "start+count". */
    public static List<String> inserted(RecyclerView x) {
        List<String> out = new ArrayList<>();
        x.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                out.add(start + "+" + count);
            }
        });
        return out;
    }
}
