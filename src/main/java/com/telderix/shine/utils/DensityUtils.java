/*
 * Converts dp to pixels using the display density. Adding 0.5 before the int cast rounds the
 * result: 3 dp at density 1.5 is 4.5, which becomes 5.
 */
package com.telderix.shine.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtils {

    private DensityUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * dp 转 px，按屏幕密度，四舍五入
     */
    public static int dp2px(Context context, float dpVal) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVal * scale + 0.5f);
    }
}
