/*
 * A ViewPager whose pages change only through code, such as setCurrentItem, and never by swiping.
 */
package com.elveria.silu.widgt;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动翻页的 ViewPager（只随标签切换）
 */
public class NoHorizontallyScrollViewPager extends ViewPager {

    public NoHorizontallyScrollViewPager(Context context) {
        super(context);
    }

    public NoHorizontallyScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so touches go on to the page's children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves touches unhandled, so the pager never drags.
        return false;
    }
}
