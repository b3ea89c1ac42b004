/*
 * Line chart that plots two series against separate y axes: the first list uses the left axis in
 * holo blue and the second uses the right axis in red. Both constructors call initOptions, which
 * turns off zoom and styles the axes. setData builds the two datasets and replaces the chart's
 * data. setDataName relabels those datasets, so it reads getData() and needs setData to have run
 * first.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public class DataLineMutiChart extends LineChart {
  public DataLineMutiChart(Context context) {
    super(context);
    initOptions();
  }

  public DataLineMutiChart(Context context,AttributeSet attrs) {
    super(context, attrs);
    initOptions();
  }

  /**
   * Both y axes start at zero, so the two series share a zero baseline even though each axis
   * scales to its own series.
   */
  public void initOptions() {
    setScaleYEnabled(false);
    setScaleXEnabled(false);
    setDescription("");

    XAxis xLabels = getXAxis();
    xLabels.setTextSize(9f);
    xLabels.setTextColor(Color.WHITE);
    xLabels.setDrawGridLines(false);
    xLabels.setDrawAxisLine(false);
    xLabels.setSpaceBetweenLabels(1);

    YAxis yLabelsLeft = getAxisLeft();
    yLabelsLeft.setTextColor(ColorTemplate.getHoloBlue());
    yLabelsLeft.setAxisMinValue(0f);
    yLabelsLeft.setDrawGridLines(true);

    YAxis yLabelsRight = getAxisRight();
    yLabelsRight.setTextColor(Color.RED);
    yLabelsRight.setAxisMinValue(0f);
    yLabelsRight.setDrawGridLines(false);
    yLabelsRight.setDrawZeroLine(false);
  }

  /**
   * 设置图表数据名称
   *
   * @param dataNames
   */
  public void setDataName(List<String> dataNames) {
    // Names are applied in dataset order. setData adds the right-axis series first, so
    // dataNames[0] labels the orderCount line and dataNames[1] labels the month line. Extra names
    // are ignored, and datasets without a name keep their old label.
    int i = 0;
    for (ILineDataSet set : getData().getDataSets()) {
      if (i >= dataNames.size()) break;
      ((LineDataSet) set).setLabel(dataNames.get(i));
      i++;
    }
    // Redraws so the legend shows the new labels.
    invalidate();
  }

  /**
   * 设置图表数据
   *
   * @param month
   * @param orderCount
   */
  public void setData(List<Float> month, List<Float> orderCount) {

    // One blank x label per month value sets the x-value count from month alone, so no x text is
    // shown under the points.
    ArrayList<String> xVals = new ArrayList<String>();
    for (int i = 0; i < month.size(); i++) {
      xVals.add("");
    }

    ArrayList<Entry> yVals1 = new ArrayList<Entry>();
    for (int i = 0; i < month.size(); i++) {
      float val = month.get(i).floatValue();
      // Entry(value, xIndex) puts each value at its list position; for example, month [3, 5] gives
      // points at x 0 and x 1.
      yVals1.add(new Entry(val, i));
    }

    // create a dataset and give it a type
    LineDataSet set1 = new LineDataSet(yVals1, "DataSet 1");
    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
    set1.setColor(ColorTemplate.getHoloBlue());
    set1.setCircleColor(Color.WHITE);
    set1.setLineWidth(1f);
    set1.setCircleRadius(3f);
    set1.setFillAlpha(215);
    set1.setFillColor(ColorTemplate.getHoloBlue());
    set1.setHighLightColor(Color.rgb(244, 117, 117));
    set1.setDrawCircleHole(false);
    // Cubic drawing smooths the line into curves between points instead of straight segments.
    set1.setDrawCubic(true);

    ArrayList<Entry> yVals2 = new ArrayList<Entry>();

    for (int i = 0; i < orderCount.size(); i++) {
      float val = orderCount.get(i).floatValue();
      yVals2.add(new Entry(val, i));
    }
    // create a dataset and give it a type
    LineDataSet set2 = new LineDataSet(yVals2, "DataSet 2");
    set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
    set2.setColor(Color.RED);
    set2.setCircleColor(Color.WHITE);
    set2.setLineWidth(2f);
    set2.setCircleRadius(3f);
    set2.setFillAlpha(65);
    set2.setFillColor(Color.RED);
    set2.setDrawCircleHole(true);
    set2.setHighLightColor(Color.rgb(244, 117, 117));
    set2.setDrawCubic(true);

    ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
    // set2 is added before set1, which makes the right-axis series dataset 0; setDataName relies
    // on this order.
    dataSets.add(set2);
    dataSets.add(set1);
    // create a data object with the data sets
    LineData data = new LineData(xVals, dataSets);
    data.setValueTextColor(Color.WHITE);
    data.setValueTextSize(7f);
    // With highlighting off, a tap does not mark a value on either line.
    data.setHighlightEnabled(false);
    // set data
    setData(data);
    // The lines are drawn in from left to right over 800 ms.
    animateX(800);
  }
}
