/*
 * Stand-in for MPAndroidChart 2.x's IDataSet: what a chart's data holds per series.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IDataSet {

    void setLabel(String label);
}
