/*
 * Configures a bar chart that shows two series stacked in each bar over seven x positions. It is
 * display only, shows only the left axis and has a fixed two-entry legend. Both constructors run
 * setupChart once. updateData pairs the two lists index by index into stacked entries, builds a
 * new BarData with the seven labels as x values, and redraws. barData keeps the last BarData so
 * the next call can clear it before replacing it. updateAxisRange and calculateLabelCount map a
 * maximum to an axis maximum and label count.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.telderix.shine.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataStackBarChart extends BarChart {

    private BarData barData;
    /**
     * Copied into a new x-value list on every updateData call, so entry index i sits at label i.
     */
    private String[] weekDayLabels = { "一", "二", "三", "四", "五", "六", "日" };

    public DataStackBarChart(Context context) {
        super(context);
        setupChart();
    }

    public DataStackBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChart();
    }

    /**
     * Touch, scaling and clicks are disabled, so the chart is display only.
     */
    private void setupChart() {
        setScaleYEnabled(false);
        setScaleXEnabled(false);
        setDescription("");
        setPinchZoom(false);
        setDrawGridBackground(false);
        setDrawBarShadow(false);
        setDrawValueAboveBar(true);
        setDrawBorders(false);
        setNoDataText("");
        setClickable(false);
        setTouchEnabled(false);

        final YAxis axisLeft = getAxisLeft();
        {
            axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            axisLeft.setDrawGridLines(true);
            // A zero minimum keeps stacks starting at the zero line.
            axisLeft.setAxisMinValue(0);
            axisLeft.setTextColor(getResources().getColor(R.color.data_text_color_index));
            axisLeft.setValueFormatter(new YAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    // Whole numbers with default-locale grouping. For example, 12345.6 is shown as
                    // 12,346.
                    return new DecimalFormat("###,###,##0").format(value);
                }
            });
            // Any limit lines added to the left axis are drawn behind the bars.
            axisLeft.setDrawLimitLinesBehindData(true);
            axisLeft.setDrawZeroLine(true);
        }

        final YAxis axisRight = getAxisRight();
        axisRight.setEnabled(false);


        final Legend legend = getLegend();
        {
            legend.setEnabled(true);
            legend.setTextSize(11);
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            // Fixed literal labels and colors, unrelated to title1, title2 or stackColor passed to
            // updateData.
            legend.setCustom(
                    new int[] { getResources().getColor(R.color.data_blue_dark), getResources().getColor(R.color.data_blue_dim) },
                    new String[] { "已拜访", "未拜访" });
        }

        final XAxis xAxis = getXAxis();
        {
            // The x axis is hidden, so the seven labels only set positions.
            xAxis.setEnabled(false);
            xAxis.setDrawLabels(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
        }
    }

    /**
     * dataSet2 must have at least as many elements as dataSet1, or get(i) throws
     * IndexOutOfBoundsException. Any extra dataSet2 values are dropped, and a null element throws
     * on unboxing.
     */
    public void updateData(List<Long> dataSet1, String title1, List<Long> dataSet2, String title2, int barColor, int textColor, int[] stackColor) {
        if (barData != null) {
            // Empties the previous data before a new BarData replaces it. On the first call
            // barData is still null.
            barData.clearValues();
        }
        final ArrayList<String> xValues = new ArrayList<String>();
        Collections.addAll(xValues, weekDayLabels);

        final ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
        for (int i = 0; i < dataSet1.size(); i++) {
            // Each bar stacks the two values in array order. For example, 3 and 5 give a bar of
            // total 8, with segments 0–3 and 3–8.
            barEntries.add(new BarEntry(new float[] { dataSet1.get(i), dataSet2.get(i) }, i));
        }

        final BarDataSet barDataSet = new BarDataSet(barEntries, "");
        // Colors are applied to the stack segments in order, so stackColor[0] colors the dataSet1
        // segment.
        barDataSet.setColors(stackColor);
        // Stack labels name the two segments, while the set itself gets an empty label.
        barDataSet.setStackLabels(new String[] { title1, title2 });
        barDataSet.setValueTextColor(textColor);
        barDataSet.setValueTextSize(8f);
        barDataSet.setDrawValues(true);
        barDataSet.setBarSpacePercent(40);
        barDataSet.setValueFormatter(new DataChatStackFormatter());

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        // A fresh BarData is built on every call rather than reusing the cleared one.
        barData = new BarData(xValues, dataSets);
        setData(barData);

        notifyDataSetChanged();
        invalidate();
    }


    /**
     * Sets the left axis maximum and label count for the given maximum value.
     */
    private void updateAxisRange(int max) {
        final YAxis axisLeft = getAxisLeft();
        axisLeft.resetAxisMaxValue();

        // For example, max 5 gives an axis maximum of 6 and 7 labels: 0 through 6.
        if (max <= 5) {
            axisLeft.setAxisMaxValue(max + 1);
            axisLeft.setLabelCount(max + 2, true);
        } else if (max % 2 == 0) {
            // Both remaining branches use max + 1 as the axis maximum. For example, max 10 gives
            // 11 and calculateLabelCount(10) + 1 = 6 labels.
            axisLeft.setAxisMaxValue(max + 1);
            axisLeft.setLabelCount(calculateLabelCount(max) + 1, true);
        } else {
            axisLeft.setAxisMaxValue(max + 1);
            // For example, max 9 gives an axis maximum of 10 and a label count from 10: 5 + 1 = 6.
            axisLeft.setLabelCount(calculateLabelCount(max + 1) + 1, true);
        }
    }

    /**
     * Returns the first of 5, 4, 3, 2 that divides the value, or 2. For example, 12 gives 4 and 7
     * gives 2.
     */
    private int calculateLabelCount(int xAloumn) {
        if (xAloumn % 5 == 0) {
            return 5;
        } else if (xAloumn % 4 == 0) {
            return 4;
        } else if (xAloumn % 3 == 0) {
            return 3;
        } else if (xAloumn % 2 == 0) {
            return 2;
        }
        return 2;
    }
}
