/*
 * ViewPager whose canScroll treats any SwipeLayout that is not closed as scrollable. The pager
 * therefore leaves horizontal drags to a swiped-open row, and other views get ViewPager's normal
 * check.
 */
package com.elveria.silu.widgt;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;

public class SwipeLayoutViewPager extends ViewPager {
    public SwipeLayoutViewPager(Context context) {
        super(context);
    }

    public SwipeLayoutViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof SwipeLayout) {
            return ((SwipeLayout) v).getOpenStatus() != SwipeLayout.Status.Close;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
