/*
 * Shows the image through a matrix built from two parts: baseMatrix fits the drawable centered
 * into the padded view, and suppMatrix holds the user's zoom and pan on top of that fit. Pinch,
 * drag and double tap each change suppMatrix and then call applyMatrix, which multiplies the two
 * into drawMatrix, pushes suppMatrix back so the image stays centered or covers the view edges,
 * and passes the result to setImageMatrix. resetMatrix rebuilds the fit and clears the zoom
 * whenever the drawable or the view size changes. The zoom level is read from suppMatrix, so 1
 * always means "fitted", not the image's pixel size.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放查看的图片(用于凭证大图)：图片先居中完整显示；双指缩放(1~4 倍)，放大后可拖动，
 * 双击在原大小和 2 倍之间切换。未放大时不拦截横向滑动，外层 ViewPager 照常翻页。
 * 使用时 ScaleType 设为 MATRIX。
 */
public class ScaleImageView extends ImageView {
    /**
     * Upper limit for suppMatrix's scale, relative to the fitted size, so 4 means four times the
     * fit rather than four times the bitmap's pixels.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Maps drawable pixels to the centered fit; only resetMatrix writes it.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix in view coordinates; only uniform postScale and
     * postTranslate touch it, which keeps its x scale usable as the zoom level.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch product of the two matrices; it is rebuilt on every applyMatrix and handed to the
     * ImageView.
     */
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView uses the matrix from setImageMatrix only under MATRIX, so the zoom would not
        // show under any other scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float factor = detector.getScaleFactor();
                // The requested scale is clamped to 1..MAX_SCALE and the factor is recomputed from
                // the clamp: at scale 3.5 with factor 1.5 the target 5.25 becomes 4, and the
                // applied factor becomes 4 / 3.5 ≈ 1.14, which lands exactly on the limit.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = target / scale;
                // Scaling about the focus keeps the point between the fingers fixed on screen.
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At scale 1 the image already fits, so a drag is ignored; applyMatrix would
                // re-center it anyway. The distances are the previous position minus the current
                // one, which is why they are negated.
                if (getCurrentScale() > 1f) {
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getCurrentScale();
                // Any zoom above 1 returns to the fit, otherwise the image zooms to 2; the ratio
                // turns the absolute target into a step, e.g. from 3 the factor is 1/3, about the
                // tapped point.
                float target = scale > 1f ? 1f : DOUBLE_TAP_SCALE;
                suppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView 的构造函数里也会调到这里，那时本类的字段还没有初始化
        if (baseMatrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fit, so the zoom is dropped along with it.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to zoom, and the ImageView's default handling
        // applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大时自己处理拖动，不让 ViewPager 翻页
        if (getParent() != null) {
            // This is evaluated on every event, so a pinch that starts at scale 1 already blocks
            // the parent once the second finger is down, and a single-finger swipe at scale 1 can
            // still be taken by the parent.
            getParent().requestDisallowInterceptTouchEvent(getCurrentScale() > 1f || event.getPointerCount() > 1);
        }
        // Consuming the down event is what makes the later move and up events of the gesture
        // arrive here.
        return true;
    }

    /**
     * 图片居中完整显示，缩放复位
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        // Padding is removed so the fit uses only the content area.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        suppMatrix.reset();
        // Before layout the size is 0, and a drawable without an intrinsic size reports a value of
        // -1; in either case baseMatrix stays identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly to fit and centers the result: a 2000×1000 image in a
            // 1000×1000 area is scaled by 0.5 to 1000×500 and moved down 250.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        // This is still called after the reset, so the cleared zoom reaches the ImageView.
        applyMatrix();
    }

    private float getCurrentScale() {
        suppMatrix.getValues(matrixValues);
        // This is valid only because suppMatrix holds no rotation or skew, so MSCALE_X is the
        // uniform zoom.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 放大时不让图片边缘离开视图边缘；未放大时保持居中
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawMatrix.set(baseMatrix);
            // postConcat applies base first and supp second, so supp works in view pixels, which
            // matches the touch focus coordinates.
            drawMatrix.postConcat(suppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // This gives the image's current on-screen bounds, which are needed for the edge
            // checks.
            drawMatrix.mapRect(rect);
            float dx = fixOffset(rect.left, rect.right, getWidth());
            float dy = fixOffset(rect.top, rect.bottom, getHeight());
            if (dx != 0 || dy != 0) {
                // The correction goes into suppMatrix, not just drawMatrix, so the next gesture
                // starts from the corrected position; drawMatrix is then rebuilt to include it.
                suppMatrix.postTranslate(dx, dy);
                drawMatrix.set(baseMatrix);
                drawMatrix.postConcat(suppMatrix);
            }
        } else {
            // With no drawable, an identity matrix is set.
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }

    /**
     * Returns the shift along one axis. If the image is no larger than the view it is centered:
     * size 600 starting at 50 in 1000 gives 200 − 50 = 150. Otherwise a gap at the start pulls it
     * back (start 30 gives −30), a gap at the end pushes it forward (end 950 gives +50), and with
     * no gap it returns 0.
     */
    private static float fixOffset(float start, float end, int viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
