/*
 * Grouped bar chart that compares two series on the left axis, with touch, zoom and the right axis
 * turned off and a fixed custom legend. setDatas builds one bar dataset per list and finds the
 * largest value across both lists. It passes that value to updateAxisRange, which picks the axis
 * top and label count, before the data is set. setDataName relabels the datasets afterward and
 * needs setDatas to have run first; the legend entries are fixed in initChart.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.telderix.shine.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DataMutiBarChart extends BarChart {
  public DataMutiBarChart(Context context) {
    super(context);
    initChart();
  }

  public DataMutiBarChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    initChart();
  }

  private void initChart() {
    getAxisRight().setEnabled(false);
    setDescription("");
    setNoDataText("");
    setClickable(false);
    setTouchEnabled(false);
    setDrawBorders(false);
    setPinchZoom(false);

    setDrawBarShadow(false);
    setDrawGridBackground(false);
    setDrawValueAboveBar(true);

    setScaleYEnabled(false);
    setScaleXEnabled(false);

    YAxis yLeftLabels = getAxisLeft();
    yLeftLabels.setValueFormatter(new DefaultYAxisValueFormatter(0));
    yLeftLabels.setDrawGridLines(true);
    yLeftLabels.setAxisMinValue(0);
    yLeftLabels.setTextColor(getResources().getColor(R.color.data_text_color_index));
    // Axis labels are whole numbers with thousands grouping; for example, 12345.6 is shown as
    // "12,346".
    yLeftLabels.setValueFormatter(new YAxisValueFormatter() {
      @Override
      public String getFormattedValue(float value, YAxis yAxis) {
        DecimalFormat mFormat = new DecimalFormat("###,###,##0");
        return mFormat.format(value);
      }
    });
    yLeftLabels.setDrawZeroLine(true);

    YAxis yRightLabels = getAxisRight();
    yRightLabels.setEnabled(false);

    XAxis xLabels = getXAxis();
    xLabels.setDrawGridLines(false);

    yLeftLabels.setGridColor(Color.rgb(215, 215, 215));
    xLabels.setGridColor(Color.rgb(215, 215, 215));

    Legend legend = getLegend();
    legend.setEnabled(true);
    legend.setTextSize(11f);
    legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
    // Colors and names pair by index and match the colors that setDatas gives set1 and set2.
    int[] colors = new int[]{
        getResources().getColor(R.color.data_blue_dim),
        getResources().getColor(R.color.data_blue_dark)
    };
    String[] name = new String[]{
        "订单数量",
        "网点数量"
    };
    legend.setCustom(colors, name);
  }

  public void setDataName(List<String> dataNames) {
    int i = 0;
    for (IBarDataSet set : getData().getDataSets()) {
      if (i >= dataNames.size()) break;
      set.setLabel(dataNames.get(i));
      i++;
    }
    invalidate();
  }

  public void setDatas(List<Float> val1, List<Float> val2) {
    // One blank x label per val1 value sets the group count from val1 alone.
    ArrayList<String> xVals = new ArrayList<>();
    for (int i = 0; i < val1.size(); i++) {
      xVals.add("");
    }

    ArrayList<BarEntry> yVals1 = new ArrayList<>();
    ArrayList<BarEntry> yVals2 = new ArrayList<>();
    // maxValue starts at 0, so empty or all-negative input sends 0 to updateAxisRange. For
    // example, [3, 8] and [7] give 8.
    float maxValue = 0;
    for (int i = 0; i < val1.size(); i++) {
      yVals1.add(new BarEntry(val1.get(i), i));
      if (val1.get(i) >= maxValue) {
        maxValue = val1.get(i);
      }
    }
    for (int i = 0; i < val2.size(); i++) {
      yVals2.add(new BarEntry(val2.get(i), i));
      if (val2.get(i) >= maxValue) {
        maxValue = val2.get(i);
      }
    }

    // The int cast drops fractions, so a largest value of 7.9 is treated as 7 and takes the odd
    // branch.
    updateAxisRange((int) maxValue);

    BarDataSet set1 = new BarDataSet(yVals1, getResources().getString(R.string.data_order_count));
    set1.setColor(getResources().getColor(R.color.data_blue_dim));
    set1.setValueTextSize(8f);
    set1.setValueFormatter(new DataChatStackFormatter());

    BarDataSet set2 = new BarDataSet(yVals2, getResources().getString(R.string.data_point_count));
    set2.setColor(getResources().getColor(R.color.data_blue_dark));
    set2.setValueTextSize(8f);
    set2.setValueFormatter(new DataChatStackFormatter());

    ArrayList<IBarDataSet> dataSets = new ArrayList<>();
    dataSets.add(set1);
    dataSets.add(set2);
    BarData barData = new BarData(xVals, dataSets);
    float groupSpace = 10f;
    barData.setGroupSpace(groupSpace);

    setData(barData);
    invalidate();
  }

  private void updateAxisRange(int maxValue) {
    YAxis yLeftLabels = getAxisLeft();
    // Clears the maximum left by the previous call, so the new data sets its own top.
    yLeftLabels.resetAxisMaxValue();
    // Values up to 5 get one label per integer; for example, 3 gives a top of 4 and 5 labels from
    // 0 to 4.
    if (maxValue <= 5) {
      float maxOffset = 1;
      yLeftLabels.setAxisMaxValue(maxValue + maxOffset);
      yLeftLabels.setLabelCount((int) (maxValue + maxOffset + 1), true);
    } else if (maxValue % 2 == 0) {
      yLeftLabels.setAxisMaxValue(maxValue * 1.1f);
      int labelCount = (int) (computeLabelCount(maxValue) + 1);
      yLeftLabels.setLabelCount(labelCount, true);
    } else {
      float maxOffset = 1.1f;
      yLeftLabels.setAxisMaxValue(maxValue + maxOffset);
      int labelCount = (int) (computeLabelCount((int) (maxValue + 1)) + 1);
      yLeftLabels.setLabelCount(labelCount, true);
    }
  }

  /**
   * Returns the first of 5, 4, 3, 2 that divides maxValue, and 2 when none does; for example, 15
   * gives 5, 12 gives 4, 9 gives 3 and 7 gives 2.
   */
  private int computeLabelCount(int maxValue) {
    int itemCount = 2;
    if (maxValue % 5 == 0) {
      itemCount = 5;
    } else if (maxValue % 4 == 0) {
      itemCount = 4;
    } else if (maxValue % 3 == 0) {
      itemCount = 3;
    } else if (maxValue % 2 == 0) {
      itemCount = 2;
    }
    return itemCount;
  }
}
