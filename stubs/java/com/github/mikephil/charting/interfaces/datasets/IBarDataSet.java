/*
 * Stand-in for MPAndroidChart 2.x's IBarDataSet: a bar series as BarData holds it.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
