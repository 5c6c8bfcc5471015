// Stands in for SwipeLayout (com.daimajia.swipe), which no registry serves.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The last child is the surface; a horizontal drag slides it left to uncover the bottom view
 * given to addDrag (right edge, as used). Opens fully past half the bottom view's width.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status { Middle, Open, Close }

    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Top, Right, Bottom }

    private final int touchSlop;
    private View bottomView;
    private ShowMode showMode = ShowMode.PullOut;
    private float downX, downY, startOffset;
    private int offset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void addDrag(DragEdge dragEdge, View child) {
        bottomView = child;
        requestLayout();
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public Status getOpenStatus() {
        if (offset == 0) {
            return Status.Close;
        }
        return bottomView != null && offset == -bottomView.getWidth() ? Status.Open : Status.Middle;
    }

    /**
     * This snaps the surface shut at once, while the library's close() animates it back.
     */
    public void close() {
        setOffset(0);
    }

    private void setOffset(int x) {
        offset = x;
        getSurfaceView().setTranslationX(x);
        if (bottomView != null) {
            bottomView.setTranslationX(showMode == ShowMode.PullOut ? x : 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (bottomView != null) {
            int w = bottomView.getMeasuredWidth();
            int x = showMode == ShowMode.PullOut ? right - left : right - left - w;
            bottomView.layout(x, 0, x + w, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bottomView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startOffset = offset;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (bottomView == null) {
            return super.onTouchEvent(ev);
        }
        int width = bottomView.getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset((int) Math.max(-width, Math.min(0, startOffset + ev.getX() - downX)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The surface jumps to the end position with no settle animation, unlike the
                // library, which slides it there with a ViewDragHelper.
                setOffset(offset < -width / 2 ? -width : 0);
                break;
        }
        return true;
    }
}
