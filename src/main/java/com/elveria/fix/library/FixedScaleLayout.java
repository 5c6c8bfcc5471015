/*
 * Measures its children against a height taken from the width. It builds an EXACTLY height spec
 * before FrameLayout measures, so children see the fixed height.
 */
package com.elveria.fix.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** FrameLayout whose height is always width * SCALE (banner area). */
public class FixedScaleLayout extends FrameLayout {

    private static final float SCALE = 0.5f;

    public FixedScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: width 1080 gives 540; the cast truncates, so 1081 also gives 540.
        int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * SCALE);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
