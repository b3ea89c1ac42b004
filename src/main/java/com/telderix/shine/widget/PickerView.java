/*
 * Vertical wheel picker that draws a list of strings around a fixed middle slot, with text
 * shrinking and fading away from the center. Instead of moving an index, it rotates the items list
 * so the selection stays at selectedIndex, set to the middle of the list. Dragging adds to offset
 * and rotates items once half the spacing is passed. On release, a Timer task posts a message
 * every 10 ms, and the Handler eases offset back to 0 and then calls the select listener.
 * onMeasure derives the text sizes once, and drawing waits until then.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    public static final String TAG = "PickerView";
    private TimerTask scrollTask;
    private int viewHeight;
    private int viewWidth;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxTextAlpha = 255;
    private float minTextAlpha = 120;
    /**
     * Has no alpha byte, but drawContent and drawItem set the alpha on each draw, so the text is
     * still visible.
     */
    private int textColor = 0x333333;

    private List<String> items;
    private float lastY;
    /**
     * -1 means use the size computed from the view height. Any other value fixes the center text
     * at this size and the others at 15 less.
     */
    private int textSize = -1;
    private int selectedIndex;
    private onSelectListener selectListener;
    private Timer timer;
    private float offset = 0;
    private Paint paint;

    private boolean measured = false;

    /**
     * Built with no looper argument, so it runs on the thread that created the view. The Timer
     * thread only posts messages, and offset and invalidate are changed here.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // 向手指触屏的反方向滚动
            if (Math.abs(offset) < SPEED) {
                offset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            } else
                // 还有一段距离，要继续滚
                offset = offset - offset / Math.abs(offset) * SPEED;
            invalidate();
        }

    };

    // 滚动的速度
    public static final float SPEED = 2;
    // 选项的高度
    public static final float MARGIN_ALPHA = 2.8f;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnSelectListener(onSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 选中回调
     */
    private void notifySelected() {
        if (selectListener != null)
            selectListener.onSelect(items.get(selectedIndex));
    }

    public void setData(List<String> datas) {
        items = datas;
        // Stores the caller's list itself, which later rotation reorders, and puts the selection
        // in the middle slot, for example index 2 for five items.
        selectedIndex = items.size() / 2;
        invalidate();
    }

    public void setSelected(int index) {
        selectedIndex = index;
        // Rotates the list until the chosen item sits at the middle slot. For 5 items and index 4,
        // d is -2, so the first item is moved to the end twice and the item is now at index 2.
        int d = items.size() / 2 - selectedIndex;
        if (d < 0) {
            for (int i = 0; i < -d; i++) {
                moveFirstToEnd();
                selectedIndex--;
            }
        } else if (d > 0) {
            for (int i = 0; i < d; i++) {
                moveLastToFront();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * 按内容选中
     */
    public void setSelected(String day) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(day)) {
                setSelected(i);
                break;
            }
        }
    }

    private void moveFirstToEnd() {
        String f = items.get(0);
        items.remove(0);
        items.add(f);
    }

    private void moveLastToFront() {
        String l = items.get(items.size() - 1);
        items.remove(items.size() - 1);
        items.add(0, l);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are derived only on the first measure: a height of 320 gives a max of 80 and a min
        // of 40. Sizes set before then are overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 按照View的高度计算字体大小
        if (!measured) {
            maxTextSize = viewHeight / 4.0f;
            minTextSize = maxTextSize / 2f;
            measured = true;
        }

    }

    private void init() {
        // 初始化定时器
        timer = new Timer();
        // 初始化数据列表
        items = new ArrayList<String>();
        // 初始化画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer cannot schedule again, and detaching cancels and clears it, so a fresh
        // one is made on reattach.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the text sizes have been derived from the measured height.
        if (measured)
            drawContent(canvas);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private void drawContent(Canvas canvas) {
        // 绘制中间的选项
        float scale = computeScale(viewHeight / 4f, offset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(textSize != -1 ? textSize : size);
        paint.setAlpha((int) ((maxTextAlpha - minTextAlpha) * scale + minTextAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        Paint.FontMetricsInt fim = paint.getFontMetricsInt();
        // Subtracting the middle of the font's top and bottom puts the text's vertical center, not
        // its baseline, at y.
        y = (float) (y - (fim.bottom / 2.0 + fim.top / 2.0));
        canvas.drawText(items.get(selectedIndex), x, y, paint);

        // Draws the items above and then below the center, each at its distance in slots from
        // selectedIndex, until the list runs out.
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }

        for (int i = 1; (selectedIndex + i) < items.size(); i++) {
            drawItem(canvas, i, 1);
        }
    }

    private void drawItem(Canvas canvas, int rawOffset, int type) {
        // Each slot sits MARGIN_ALPHA times minTextSize from the center, plus the drag offset: 2.8
        // times 40 gives 112 px per slot. The sign of type puts the item above or below.
        float d = MARGIN_ALPHA * minTextSize * rawOffset;
        d = type * offset + d;
        float scale = computeScale(viewHeight / 4f, d);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(textSize != -1 ? textSize - 15 : size);
        paint.setAlpha((int) ((maxTextAlpha - minTextAlpha) * scale + minTextAlpha));
        // 这里是控制两个选项之间的距离
        float y = (float) (type * d + viewHeight / 2.0);
        Paint.FontMetricsInt fim = paint.getFontMetricsInt();
        y = (float) (y - (fim.bottom / 2.0 + fim.top / 2.0));
        canvas.drawText(items.get(selectedIndex + type * rawOffset), (float) (viewWidth / 2.0), y, paint);
    }

    // 计算magin的比例关系
    private float computeScale(float base, float x) {
        // A parabola clamped at 0: scale is 1 at the center and 0 once x reaches base. With base
        // 80, an item 112 px away gets scale 0, so it is drawn at the minimum size and alpha.
        float scale = (float) (1 - Math.pow(x / base, 2));
        // 如果小于0
        scale = scale < 0 ? 0 : scale;
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(event);
                break;
        }
        // Returning true for every event keeps the following move and up events coming to this
        // view.
        return true;
    }

    private void handleDown(MotionEvent event) {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastY = event.getY();
    }

    private void handleMove(MotionEvent event) {
        offset += event.getY() - lastY;
        // With a 112 px spacing, the threshold is 56. At offset 60 the last item moves to the
        // front and offset becomes -52, so the drawing looks continuous.
        if (offset > MARGIN_ALPHA * minTextSize / 2) {
            // 往下滑超过离开距离
            moveLastToFront();
            offset = offset - MARGIN_ALPHA * minTextSize;
        } else if (offset < -MARGIN_ALPHA * minTextSize / 2) {
            // 往上滑超过离开距离
            moveFirstToEnd();
            offset = offset + MARGIN_ALPHA * minTextSize;
        }
        lastY = event.getY();
        invalidate();
    }

    private void handleUp(MotionEvent event) {
        // A near-zero offset needs no settling, so no task starts and the listener is not called.
        if (Math.abs(offset) < 0.0001) {
            offset = 0;
        } else {
            if (scrollTask != null) {
                scrollTask.cancel();
                scrollTask = null;
            }
            scrollTask = new ScrollTask(handler);
            // Any running task is cancelled first, so only one task drives the Handler at a time.
            timer.schedule(scrollTask, 0, 10);
        }
    }

    /**
     * 选择选中的item
     */
    public String selectData() {

        // A null item is returned as an empty string.
        return items.get(selectedIndex) == null ? "" : items.get(selectedIndex);
    }

    public float getmMaxTextSize() {
        return maxTextSize;
    }

    public void setmMaxTextSize(float mMaxTextSize) {
        // Effective only after the first measure; before that, onMeasure replaces this value.
        this.maxTextSize = mMaxTextSize;
    }

    public float getmMinTextSize() {
        return minTextSize;
    }

    public void setmMinTextSize(float mMinTextSize) {
        this.minTextSize = mMinTextSize;
    }

    public float getmMaxTextAlpha() {
        return maxTextAlpha;
    }

    public void setmMaxTextAlpha(float mMaxTextAlpha) {
        this.maxTextAlpha = mMaxTextAlpha;
    }

    public float getmMinTextAlpha() {
        return minTextAlpha;
    }

    public void setmMinTextAlpha(float mMinTextAlpha) {
        this.minTextAlpha = mMinTextAlpha;
    }

    /**
     * 返回当前选中的内容
     */
    public interface onSelectListener {
        void onSelect(String text);
    }

    class ScrollTask extends TimerTask {
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
