// Stand-in for SmartRefreshLayout (not served): only the load-more part that the app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * A vertical layout around one list with a footer below it. Pulling up when the list cannot scroll
 * further down starts a load-more: state Loading, the footer shows and the listener is called.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private final TextView footer;
    private final int touchSlop;
    private OnLoadMoreListener loadMoreListener;
    private RefreshState state = RefreshState.None;
    private boolean noMoreData;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new TextView(context);
        footer.setGravity(android.view.Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Enables pull-down refresh; this stand-in has none. */
    public void setEnableRefresh(boolean enabled) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public RefreshState getState() {
        return state;
    }

    /** Ends the load-more. */
    public void finishLoadMore() {
        // The load-more ends at once, where the library closes its footer with an animation.
        state = RefreshState.None;
        footer.setVisibility(noMoreData ? VISIBLE : GONE);
    }

    /** Ends the load-more with no more data. */
    public void finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        finishLoadMore();
    }

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        footer.setText("没有更多数据了");
        footer.setVisibility(noMoreData ? VISIBLE : GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop
            && loadMoreListener != null && state == RefreshState.None && !noMoreData
            && !getChildAt(0).canScrollVertically(1)) {
            // Load-more starts only on an upward drag past the touch slop, whereas the library by
            // default also starts it on its own when the list is scrolled to its end.
            state = RefreshState.Loading;
            footer.setText("正在加载…");
            footer.setVisibility(VISIBLE);
            loadMoreListener.onLoadMore(this);
        }
        return super.dispatchTouchEvent(ev);
    }
}
