/*
 * Converts density-independent pixels to physical pixels using the current screen density.
 */
package com.telderix.shine.utils;

import android.content.Context;

/**
 * 屏幕相关的换算
 */
public class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * dip 转 px，按屏幕密度，四舍五入
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input, for example 3dp
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }
}
