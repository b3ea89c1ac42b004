/*
 * Stand-in for MPAndroidChart 2.x's ILineDataSet: a line series as LineData holds it.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
