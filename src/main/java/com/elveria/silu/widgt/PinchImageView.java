/*
 * Zooms and pans an image by applying one Matrix over the normal FIT_CENTER drawing. A scale
 * detector and a gesture detector both update the matrix and mScale, and fixBounds keeps the
 * zoomed content covering the view after each change.
 */
package com.elveria.silu.widgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大/还原的图片；单击走 OnClickListener
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix mMatrix = new Matrix();
    /**
     * Current zoom, kept in step with mMatrix and always between 1 and MAX_SCALE.
     */
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom, then scales by the ratio: at 3 with factor 1.5, the
                // target 4.5 becomes 4, so the matrix scales by 4/3 about the pinch focus.
                float target = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                mMatrix.postScale(target / mScale, target / mScale, detector.getFocusX(), detector.getFocusY());
                mScale = target;
                fixBounds();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning works only when zoomed; at scale 1 the drag is still consumed.
                if (mScale > 1f) {
                    mMatrix.postTranslate(-dx, -dy);
                    fixBounds();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    reset();
                } else {
                    // Zooms 2x about the tapped point; a second double tap resets to scale 1.
                    mScale = 2f;
                    mMatrix.postScale(2f, 2f, e.getX(), e.getY());
                    fixBounds();
                }
                return true;
            }
        });
    }

    /** 还原为未缩放状态 */
    public void reset() {
        mMatrix.reset();
        mScale = 1f;
        invalidate();
    }

    private RectF mappedBounds() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        mMatrix.mapRect(r);
        return r;
    }

    // 不让放大后的内容露出边缘
    private void fixBounds() {
        RectF r = mappedBounds();
        // e.g. a view 100 wide, zoomed 2x about its center, spans -50..150; dragged 70 to the
        // right it spans 20..220, so dx = -20 brings the left edge back to 0.
        float dx = r.left > 0 ? -r.left : (r.right < getWidth() ? getWidth() - r.right : 0);
        float dy = r.top > 0 ? -r.top : (r.bottom < getHeight() ? getHeight() - r.bottom : 0);
        mMatrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mScale <= 1f) {
            return false;
        }
        RectF r = mappedBounds();
        // Tells a parent pager whether the content still extends past the edge in that direction,
        // so the pager swipes only once that edge is reached; 0.5 px allows for float rounding.
        return direction > 0 ? r.right > getWidth() + 0.5f : r.left < -0.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event so the detectors receive the whole gesture stream.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(mMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
