/*
 * Stand-in for MPAndroidChart 2.x's Legend: its position, spacing and custom entries (colours
 * paired by index with labels). Kept, not drawn.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
    private float xEntrySpace = 6f;
    private float yEntrySpace;
    private int[] customColors;
    private String[] customLabels;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        yEntrySpace = space;
    }

    /** Fixed entries instead of the data sets' labels; both arrays must be the same length. */
    public void setCustom(int[] colors, String[] labels) {
        if (colors.length != labels.length) {
            throw new IllegalArgumentException("colors and labels must be the same length");
        }
        customColors = colors;
        customLabels = labels;
    }
}
