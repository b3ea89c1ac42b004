/*
 * Builds a horizontal minus / count / plus control in code and keeps an integer amount that never
 * drops below 1. Both buttons use a StepListener, and a tap changes the amount by one. A long
 * press starts repeatTask on a main-thread Handler, which steps every 100 ms until the finger
 * lifts, the touch is cancelled or the view detaches. Every real change updates the text and
 * reports the new amount, the enclosing list row and whether it came from repeating. setAmount
 * changes the value without reporting, for reused list rows.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.shine.event.DataChangeEvent;
import com.telderix.shine.event.DataChangeListener;

/**
 * 订单行里的数量选择：[-] 数量 [+]，最小为 1。点一下加减 1；长按时每 100ms 连续加减，
 * 这时报告的 isLong 为 true。每次数量变化通过 DataChangeListener 报告新数量和所在列表行
 * (不在列表里时为 -1)。
 */
public class AmountChooseView extends LinearLayout {
    private static final int MIN_AMOUNT = 1;
    private static final long REPEAT_DELAY = 100;

    private final TextView btnDecrease;
    private final TextView btnIncrease;
    private final TextView tvAmount;
    private int amount = MIN_AMOUNT;
    private DataChangeListener dataChangeListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Direction for repeatTask, taken from whichever button was long-pressed.
     */
    private int repeatStep;

    private final Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            changeAmount(repeatStep, true);
            // Reposts itself, so the chain runs until removeCallbacks in onTouch or
            // onDetachedFromWindow stops it.
            handler.postDelayed(this, REPEAT_DELAY);
        }
    };

    public AmountChooseView(Context context) {
        this(context, null);
    }

    public AmountChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // A 32dp square, rounded to whole pixels, sizes both buttons and sets the count's minimum
        // width.
        int size = (int) (32 * density + 0.5f);

        btnDecrease = createButton(context, "-");
        tvAmount = new TextView(context);
        tvAmount.setGravity(Gravity.CENTER);
        tvAmount.setMinWidth(size);
        tvAmount.setText(String.valueOf(amount));
        btnIncrease = createButton(context, "+");

        addView(btnDecrease, new LayoutParams(size, size));
        addView(tvAmount, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(btnIncrease, new LayoutParams(size, size));

        setStepListener(btnDecrease, new StepListener(-1));
        setStepListener(btnIncrease, new StepListener(1));
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        return button;
    }

    private void setStepListener(View button, StepListener listener) {
        button.setOnClickListener(listener);
        button.setOnLongClickListener(listener);
        // All three roles share one listener, which keeps the long-press and release handling for
        // a button on the same step.
        button.setOnTouchListener(listener);
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    private void changeAmount(int step, boolean isLong) {
        // Clamps at the minimum: at 1 with step -1 the value stays 1, the early return skips the
        // listener, and a held minus at 1 reports nothing.
        int newAmount = Math.max(MIN_AMOUNT, amount + step);
        if (newAmount == amount) {
            return;
        }
        amount = newAmount;
        tvAmount.setText(String.valueOf(amount));
        if (dataChangeListener != null) {
            // The position is -1 when no AdapterView ancestor exists or the row is not found.
            dataChangeListener.dataChange(new DataChangeEvent(this, amount), getListPosition(), isLong);
        }
    }

    /**
     * 所在列表行的位置，不在列表里时为 -1
     */
    private int getListPosition() {
        View child = this;
        ViewParent parent = getParent();
        // Climbs the ancestors until an AdapterView, keeping child as the view just below it so
        // getPositionForView can find the row.
        while (parent instanceof View) {
            if (parent instanceof AdapterView) {
                return ((AdapterView<?>) parent).getPositionForView(child);
            }
            child = (View) parent;
            parent = parent.getParent();
        }
        return -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any repeat chain so a detached view stops changing and reporting amounts.
        handler.removeCallbacks(repeatTask);
    }

    /**
     * 点一下加减 1；长按开始连续加减，松开停止
     */
    private class StepListener implements OnClickListener, OnLongClickListener, OnTouchListener {
        private final int step;

        StepListener(int step) {
            this.step = step;
        }

        @Override
        public void onClick(View v) {
            changeAmount(step, false);
        }

        @Override
        public boolean onLongClick(View v) {
            repeatStep = step;
            // Removing first keeps only one repeat chain running even if a second long press
            // arrives.
            handler.removeCallbacks(repeatTask);
            handler.post(repeatTask);
            // Consuming the long press prevents a click, and thus an extra step, when the finger
            // lifts.
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(repeatTask);
            }
            // Returning false lets the button keep handling the touch, so clicks and long presses
            // still fire.
            return false;
        }
    }

    /** 设置显示的数量（不报告变化）；列表行复用时按该行的数量重设 */
    public void setAmount(int amount) {
        // Values below 1 are raised to 1; no listener is notified.
        this.amount = Math.max(MIN_AMOUNT, amount);
        tvAmount.setText(String.valueOf(this.amount));
    }
}
