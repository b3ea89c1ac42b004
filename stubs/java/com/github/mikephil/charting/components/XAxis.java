/*
 * Stand-in for MPAndroidChart 2.x's XAxis: the x axis options. Kept, not drawn.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    private int spaceBetweenLabels = 4;

    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }
}
