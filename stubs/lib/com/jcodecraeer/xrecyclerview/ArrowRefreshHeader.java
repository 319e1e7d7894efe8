// Stand-in for ArrowRefreshHeader of XRecyclerView (com.jcodecraeer.xrecyclerview), which no
// registry serves. The refresh header at position 0 of an XRecyclerView: zero height while idle,
// a status line (and, if asked for, the time of the last refresh) while refreshing.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ArrowRefreshHeader extends LinearLayout {

    private final TextView statusView;
    private final TextView timeView;
    private boolean timeVisible;
    private Date lastRefreshTime;

    public ArrowRefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        statusView = new TextView(context);
        statusView.setText("正在刷新...");
        statusView.setPadding(0, padding, 0, 0);
        timeView = new TextView(context);
        timeView.setPadding(0, 0, 0, padding);
        addView(statusView);
        addView(timeView);
        setRefreshing(false);
    }

    public void setRefreshTimeVisible(boolean show) {
        timeVisible = show;
    }

    void setRefreshing(boolean refreshing) {
        statusView.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        boolean showTime = refreshing && timeVisible && lastRefreshTime != null;
        if (showTime) {
            timeView.setText("上次更新时间: " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(lastRefreshTime));
        }
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    void refreshComplete() {
        lastRefreshTime = new Date();
        setRefreshing(false);
    }
}
