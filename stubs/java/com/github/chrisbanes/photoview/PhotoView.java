// Small replacement for the unavailable PhotoView library: an AppCompatImageView with pinch zoom (ScaleGestureDetector) and drag while zoomed.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Unlike the library's PhotoView, this has no double-tap zoom, no fling, and no scale or
 * tap-listener methods such as setScale; it only pinches and drags.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    /** Applied over the image as laid out by its scale type; identity when not zoomed. */
    private final Matrix zoom = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = currentScale();
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                zoom.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoom.postTranslate(-distanceX, -distanceY);
                keepInside();
                return true;
            }
        });
    }

    private float currentScale() {
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Keeps the zoomed view area covering the view, so the image cannot be dragged away. */
    private void keepInside() {
        zoom.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        values[Matrix.MTRANS_X] = Math.max(getWidth() * (1 - scale), Math.min(0, values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.max(getHeight() * (1 - scale), Math.min(0, values[Matrix.MTRANS_Y]));
        zoom.setValues(values);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags at scale 1 are clamped back to no move by keepInside.
        dragDetector.onTouchEvent(event);
        boolean zoomed = currentScale() > 1f;
        // While zoomed or pinching, a parent such as a ViewPager must not take the drag.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        }
        super.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}
