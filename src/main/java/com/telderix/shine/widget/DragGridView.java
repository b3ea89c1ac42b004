/*
 * Grid whose items are reordered by long-pressing and dragging. A long press copies the item into
 * a bitmap and enters dragging, and from then on the grid intercepts every touch, hides the child
 * at dragPosition and draws the bitmap under the finger. Each move over a different item reports
 * (from, to) and moves dragPosition there; the listener is expected to reorder the data so the
 * hidden item follows. Up or cancel clears the state, frees the bitmap, cancels GridView's own
 * touch handling and reports the end. The grid measures to its full content height.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 首页快捷方式网格，长按某一项后可拖动它重新排序。
 * <p>
 * 长按开始拖动(OnDragStartListener)，被拖的项在原位置隐藏，它的图像跟着手指走；手指移到另一项上时
 * 通过 OnChangeListener 报告 (from, to)，由使用者调整数据并刷新，被拖的项随后就在 to 的位置；
 * 松开手指结束拖动(OnDragEndListener)。网格在 ScrollView 里使用，所以总是展开显示全部内容。
 */
public class DragGridView extends GridView {

    public interface OnChangeListener {
        /** 被拖的项从 from 移到了 to */
        void onChange(int from, int to);
    }

    public interface OnDragStartListener {
        void onDragStart();
    }

    public interface OnDragEndListener {
        void onDragEnd();
    }

    private OnChangeListener onChangeListener;
    private OnDragStartListener onDragStartListener;
    private OnDragEndListener onDragEndListener;

    private boolean dragging;
    private int dragPosition = INVALID_POSITION;
    /**
     * Owned by this view while dragging and recycled in stopDrag.
     */
    private Bitmap dragBitmap;
    /** 手指相对被拖项左上角的偏移 */
    private float offsetX, offsetY;
    /**
     * Last touch point in grid coordinates, needed by startDrag because the long-click callback
     * gives none.
     */
    private float touchX, touchY;
    private final Paint dragPaint = new Paint();

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // An alpha of 200 out of 255 draws the dragged image partly transparent.
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnDragStartListener(OnDragStartListener onDragStartListener) {
        this.onDragStartListener = onDragStartListener;
    }

    public void setOnDragEndListener(OnDragEndListener onDragEndListener) {
        this.onDragEndListener = onDragEndListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 展开显示全部内容，高度交给外面的 ScrollView 滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The large AT_MOST height lets GridView measure every row; shifting right by 2 keeps the
        // size out of the two top bits that MeasureSpec reserves for the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before children see the event, so the point is current when the long press
        // fires.
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    private boolean startDrag(View view, int position) {
        // An item that has no size yet cannot be copied; returning false leaves the long click
        // unconsumed.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // The offset keeps the finger on the same spot of the image: a touch at (130, 60) on an
        // item at left 100, top 40 gives (30, 20).
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        dragPosition = position;
        dragging = true;
        ViewParent parent = getParent();
        if (parent != null) {
            // Stops an enclosing scroll view from taking the gesture as a scroll.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        if (onDragStartListener != null) {
            onDragStartListener.onDragStart();
        }
        invalidate();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While dragging, every event comes to onTouchEvent, even over children.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touchX = ev.getX();
                touchY = ev.getY();
                int position = pointToPosition((int) touchX, (int) touchY);
                // Gaps and the current item change nothing; dragging from 2 over 5 reports (2, 5),
                // and moving on to 6 then reports (5, 6).
                if (position != INVALID_POSITION && position != dragPosition) {
                    int from = dragPosition;
                    dragPosition = position;
                    if (onChangeListener != null) {
                        onChangeListener.onChange(from, position);
                    }
                }
                // Redraws on every move so the image tracks the finger even without a swap.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag(ev);
                break;
            default:
                break;
        }
        // Every event is consumed while dragging.
        return true;
    }

    private void stopDrag(MotionEvent ev) {
        dragging = false;
        dragPosition = INVALID_POSITION;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        // 让 GridView 自己的触摸状态复位，松手不再当作点击
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        ViewParent parent = getParent();
        if (parent != null) {
            // Hands scrolling back to the parent once the drag ends.
            parent.requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
        if (onDragEndListener != null) {
            onDragEndListener.onDragEnd();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // 被拖的项在原位置不画，由 dispatchDraw 画在手指处
        if (dragging && getPositionForView(child) == dragPosition) {
            // Returning false skips this child; positions come from getPositionForView, so after
            // the data is reordered and rebound, the hidden cell is the one at the new position.
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragging && dragBitmap != null) {
            // Drawn after the children so the image sits on top of them.
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
        }
    }
}
