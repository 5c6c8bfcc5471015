// Stands in for jaygoo RangeSeekBar (com.jaygoo.widget), which no registry serves.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Two thumbs on a 0 to 100 track; the nearer thumb follows the finger. */
public class RangeSeekBar extends View {

    /**
     * The range stays fixed at 0 to 100 and the colours and sizes are hard-coded here, while the
     * library lets setRange change the bounds and reads its look from rsb_ XML attributes.
     */
    private static final float MIN = 0, MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float leftValue = MIN, rightValue = MAX;
    private boolean touchLeft;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float leftValue, float rightValue) {
        this.leftValue = Math.max(MIN, Math.min(leftValue, rightValue));
        this.rightValue = Math.min(MAX, Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, this.leftValue, this.rightValue, false);
        }
    }

    private float toX(float value) {
        return radius + (getWidth() - 2 * radius) * (value - MIN) / (MAX - MIN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (2 * radius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(toX(MIN), y, toX(MAX), y, paint);
        paint.setColor(0xFF3F7FF0);
        canvas.drawLine(toX(leftValue), y, toX(rightValue), y, paint);
        canvas.drawCircle(toX(leftValue), y, radius, paint);
        canvas.drawCircle(toX(rightValue), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 2 * radius) {
            return false;
        }
        float value = MIN + (event.getX() - radius) / (getWidth() - 2 * radius) * (MAX - MIN);
        value = Math.max(MIN, Math.min(MAX, value));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchLeft = Math.abs(value - leftValue) < Math.abs(value - rightValue) || value < leftValue;
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, touchLeft);
                }
                // fall through: the thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                if (touchLeft) {
                    leftValue = Math.min(value, rightValue);
                } else {
                    rightValue = Math.max(value, leftValue);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, leftValue, rightValue, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, touchLeft);
                }
                break;
        }
        return true;
    }
}
