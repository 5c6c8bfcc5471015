// Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout), which no registry serves.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;

/**
 * Pull down at the top of the content to refresh, pull up at its end to load more. The content is
 * the layout's child; the header and footer lie behind it and show as it moves.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    private final int touchSlop;
    private final int headHeight;
    private final TextView footer;
    private IHeaderView header;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true, enableLoadmore = true, busy;
    private float downY, offset;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headHeight = (int) (60 * getResources().getDisplayMetrics().density);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setText("正在加载...");
        footer.setVisibility(INVISIBLE);
        // The footer here is a fixed text view; the library's footer is an IBottomView that
        // setBottomView can replace.
        addView(footer, 0, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight, Gravity.BOTTOM));
        setHeaderView(new SinaRefreshView(context));
    }

    public void setHeaderView(IHeaderView headerView) {
        if (header != null) {
            removeView(header.getView());
        }
        header = headerView;
        header.getView().setVisibility(INVISIBLE);
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, headHeight, Gravity.TOP));
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void startRefresh() {
        busy = true;
        move(headHeight);
        header.startAnim(headHeight, headHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        busy = true;
        move(-headHeight);
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        busy = false;
        move(0);
    }

    public void finishLoadmore() {
        busy = false;
        move(0);
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private void move(float y) {
        offset = y;
        // The content jumps to the new offset at once; the library animates these moves, including
        // the return to rest.
        content().setTranslationY(y);
        header.getView().setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
        if (y == 0) {
            header.reset();
        } else if (y > 0 && !busy) {
            header.onPullingDown(y / headHeight, headHeight * 2, headHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy || getChildCount() < 3) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && enableRefresh && !content().canScrollVertically(-1)
                    || dy < -touchSlop && enableLoadmore && !content().canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (busy || getChildCount() < 3) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) / 2;
                if (dy > 0) {
                    move(enableRefresh ? Math.min(dy, headHeight * 2) : 0);
                } else {
                    move(enableLoadmore ? Math.max(dy, -headHeight * 2) : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= headHeight) {
                    startRefresh();
                } else if (offset <= -headHeight) {
                    startLoadMore();
                } else {
                    move(0);
                }
                break;
        }
        return true;
    }
}
