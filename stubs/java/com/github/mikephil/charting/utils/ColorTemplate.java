/*
 * Stand-in for MPAndroidChart 2.x's ColorTemplate: ready-made colour palettes for data sets
 * (the stand-in's own picks) and the holo blue.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * The five palettes keep MPAndroidChart's names but not its colours, so data sets coloured from
 * them look unlike the library's.
 */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 235, 160), Color.rgb(255, 245, 150), Color.rgb(255, 210, 140),
            Color.rgb(140, 230, 240), Color.rgb(255, 160, 160)
    };
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(215, 80, 135), Color.rgb(250, 150, 95), Color.rgb(245, 200, 80),
            Color.rgb(105, 165, 135), Color.rgb(50, 140, 165)
    };
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 50, 65), Color.rgb(255, 100, 0), Color.rgb(245, 200, 0),
            Color.rgb(105, 150, 30), Color.rgb(40, 95, 165)
    };
    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 235, 230), Color.rgb(145, 210, 210), Color.rgb(120, 185, 190),
            Color.rgb(120, 155, 170), Color.rgb(50, 110, 130)
    };
    public static final int[] PASTEL_COLORS = {
            Color.rgb(65, 95, 120), Color.rgb(110, 125, 140), Color.rgb(175, 155, 130),
            Color.rgb(190, 160, 140), Color.rgb(215, 200, 145)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
