/*
 * ScrollView that decides when to take a vertical drag away from an embedded RecyclerView
 * registered with setRecyclerView. It records the touch-down position and intercepts only after
 * the finger has moved more than 20 pixels and the scroll position and list state match the cases
 * below. Without a RecyclerView it behaves as a plain ScrollView.
 */
package com.elveria.silu.widgt;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView 解决ScrollView 与 RecyclerView 滑动问题
 */

public class TRSScrollView extends ScrollView {
    RecyclerView recyclerView;
    MotionEvent downEvent;

    int downY;
    int moveY = 0;


    public TRSScrollView(Context context) {
        this(context, null);
    }

    public TRSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (recyclerView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downEvent = ev;
                    downY = (int) downEvent.getY();
                    // Each new gesture measures from its own down position.
                    moveY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive dy means the finger moved down: from downY 100 to 130, dy is 30,
                    // which passes the 20 pixel threshold.
                    int dy = (int) ev.getY() - downY;
                    if (Math.abs(dy) > 20) {
                        if (dy > 0) {
                            // Finger moving down while the scroll offset is still above the list's
                            // top: the scroll view takes the gesture.
                            if (getScrollY() < recyclerView.getTop()) {
                                return true;
                            }
                        } else {
                            // Finger moving up while the scroll offset equals the list's top and
                            // the list shows its first item: the scroll view takes the gesture.
                            // The cast requires a LinearLayoutManager.
                            if (getScrollY() == recyclerView.getTop()
                                    && ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                                return true;
                            }
                        }
                    }
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
