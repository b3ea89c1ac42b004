/*
 * Stand-in for MPAndroidChart 2.x's Utils: number formatting for chart texts.
 */
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public abstract class Utils {

    /** The number with the given decimals, thousands grouped when asked: 1234.5, 0, true gives "1,235". */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(number);
    }
}
