/*
 * Stand-in for MPAndroidChart 2.x's BarDataSet: a series of bars, plain or stacked, with the space
 * between bars and the labels of the stack segments.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float barSpacePercent = 15f;
    private String[] stackLabels = new String[0];

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }
}
