/*
 * Stand-in for MPAndroidChart 2.x's CombinedData: the x labels of a combined chart and the bar
 * data it shows; its data sets are those of the bar data.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;

public class CombinedData extends ChartData<IDataSet> {

    private BarData barData;

    public CombinedData(String[] xVals) {
        super(new ArrayList<String>(Arrays.asList(xVals)), new ArrayList<IDataSet>());
    }

    public void setData(BarData data) {
        barData = data;
        dataSets.clear();
        dataSets.addAll(data.getDataSets());
    }
}
