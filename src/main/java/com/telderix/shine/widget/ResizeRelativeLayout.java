/*
 * Layout that infers soft keyboard show and hide from changes in its own height. onSizeChanged
 * compares the new height with the old one when the width is unchanged. A shrink by more than
 * 100dp in pixels reports KEYBOARD_SHOW, a growth by more than that reports KEYBOARD_HIDE, and
 * smaller changes report nothing.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根布局：窗口因软键盘弹出或收起而改变高度时通知 KeyBordStateListener。
 * 高度变小超过 100dp 为键盘弹出 (KEYBOARD_SHOW = 1)，变大超过 100dp 为收起 (KEYBOARD_HIDE = 0)。
 * 需要窗口的 softInputMode 为 adjustResize。
 */
public class ResizeRelativeLayout extends RelativeLayout {
    private static final int KEYBOARD_HIDE = 0;
    private static final int KEYBOARD_SHOW = 1;

    private static final int THRESHOLD_DP = 100;

    public interface KeyBordStateListener {
        /**
         * @param keyBoardMode KEYBOARD_SHOW (1) 或 KEYBOARD_HIDE (0)
         */
        void stateChange(int keyBoardMode);
    }

    /**
     * A null listener makes onSizeChanged return early.
     */
    private KeyBordStateListener keyBordStateListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyBordStateListener(KeyBordStateListener listener) {
        this.keyBordStateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 第一次布局 (oldh == 0) 和宽度变化(转屏)不算
        if (keyBordStateListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // At density 2 the threshold is 200 px; shrinking from 1800 to 1000 px (800 > 200) reports
        // KEYBOARD_SHOW.
        int threshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
        if (oldh - h > threshold) {
            keyBordStateListener.stateChange(KEYBOARD_SHOW);
        } else if (h - oldh > threshold) {
            keyBordStateListener.stateChange(KEYBOARD_HIDE);
        }
    }
}
