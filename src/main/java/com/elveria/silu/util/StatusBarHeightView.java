/*
 * A LinearLayout that makes room for the system status bar in one of two ways, chosen by an XML
 * attribute. With type 0, the default, the view itself measures exactly as tall as the status bar.
 * With type 1 it measures normally but its top padding is set to the status bar height. That
 * height is read from the platform dimen "status_bar_height" on KitKat and later, and is 0 before
 * that.
 */
package com.elveria.silu.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elveria.silu.R;

public class StatusBarHeightView extends LinearLayout {

    private int type;//0: 测量高度 1: 设置paddingTop
    private int statusBarHeight;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // getIdentifier returns 0 when the platform has no such dimen, and then the height stays
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }else {
            statusBarHeight = 0;
        }

        if (attrs != null){
            TypedArray array=getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // Reads the first attribute of the styleable, defaulting to 0 when it is not set in
            // XML.
            type = array.getInt(0,0);
            array.recycle();
        }

        if (type==1){
            // Applied once at construction; the left, right and bottom padding are kept.
            setPadding(getPaddingLeft(),statusBarHeight,getPaddingRight(),getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In height mode, children and the height spec are ignored, and only the width follows the
        // parent's spec.
        if (type==0){
            int width=getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height=statusBarHeight;
            setMeasuredDimension(width, height);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
