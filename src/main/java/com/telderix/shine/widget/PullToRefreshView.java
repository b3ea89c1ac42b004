/*
 * Wraps SwipeRefreshLayout so callers register this class's own OnRefreshListener, forwarding each
 * platform refresh callback to it.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新容器(包着一个可滚动的子 View)：在子 View 滚到顶部时下拉，松手后显示刷新圈并通知
 * OnRefreshListener；数据加载完后调用 setRefreshing(false) 收起。
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        if (listener == null) {
            // Passing null through the parent's setter clears any earlier listener.
            super.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) null);
            return;
        }
        // Each call replaces the previous adapter, so only the latest listener receives refreshes.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}
