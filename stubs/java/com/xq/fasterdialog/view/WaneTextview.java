// Stands in for FasterDialog (com.xq.fasterdialog), which no registry serves: a TextView counting a number down
// (or up) to its end value in even steps over the duration, showing number + postfix.
package com.xq.fasterdialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WaneTextview extends TextView {

    private long mDuration = 1000, mNumber, mEnd, mStep;
    private String mPostfix = "";

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mNumber != mEnd) {
                mNumber += mNumber > mEnd ? -1 : 1;
                showNumber();
                if (mNumber != mEnd) {
                    postDelayed(this, mStep);
                }
            }
        }
    };

    public WaneTextview(Context context) {
        super(context);
    }

    public WaneTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /** Starts counting from start to end. */
    public void setNumberString(String start, String end) {
        removeCallbacks(mTick);
        mNumber = Long.parseLong(start);
        mEnd = Long.parseLong(end);
        mStep = Math.max(1, mDuration / Math.max(1, Math.abs(mNumber - mEnd)));
        showNumber();
        postDelayed(mTick, mStep);
    }

    public void setPostfixString(String postfix) {
        mPostfix = postfix;
        showNumber();
    }

    private void showNumber() {
        setText(mNumber + mPostfix);
    }
}
