/*
 * Configures a combined chart as a display-only bar chart of one series over seven x positions.
 * Only the left value axis is shown, and the legend has two fixed entries. Both constructors apply
 * all styling through setupChart, which also creates the shared CombinedData holding the seven
 * labels. updateData later builds a new bar data set from a list of longs, puts it into that same
 * CombinedData and redraws. updateAxisRange and calculateLabelCount derive a left-axis maximum and
 * an evenly spaced label count from a given maximum.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.telderix.shine.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DataSingleBarChart extends CombinedChart {

    /**
     * These are passed to CombinedData as its x values, so the entry at list index i sits at label
     * position i.
     */
    private String[] weekDayLabels = { "一", "二", "三", "四", "五", "六", "日" };
    /**
     * Created once in setupChart and reused by every updateData call, which swaps its bar data
     * instead of making a new CombinedData.
     */
    private CombinedData combinedData;

    public DataSingleBarChart(Context context) {
        super(context);
        setupChart();
    }

    public DataSingleBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChart();
    }

    /**
     * Scaling, pinch zoom, clicks and touch are all turned off, so the chart only displays. Empty
     * description and no-data text leave those areas blank.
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

        final XAxis xAxis = getXAxis();
        {
            // The x axis is disabled outright, so the week-day labels only fix the seven positions
            // and are never drawn.
            xAxis.setEnabled(false);
            xAxis.setDrawLabels(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
        }

        final YAxis axisRight = getAxisRight();
        axisRight.setEnabled(false);
        final YAxis axisLeft = getAxisLeft();
        {
            axisLeft.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            axisLeft.setDrawGridLines(true);
            // A fixed minimum of 0 keeps every bar rising from the zero line, even when all values
            // are large.
            axisLeft.setAxisMinValue(0);
            axisLeft.setTextColor(getResources().getColor(R.color.data_text_color_index));
            axisLeft.setDrawZeroLine(true);
            axisLeft.setValueFormatter(new YAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    // Axis values show as whole numbers with grouping in the default locale. For
                    // example, 12345.6 is shown as 12,346.
                    return new DecimalFormat("###,###,##0").format(value);
                }
            });
        }

        final Legend legend = getLegend();
        {
            legend.setEnabled(true);
            legend.setTextSize(11);
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            // The legend is custom: two fixed color and string-resource pairs, unrelated to the
            // title passed to updateData.
            legend.setCustom(
                    new int[] { getResources().getColor(R.color.data_blue_dim), getResources().getColor(R.color.data_blue_dark) },
                    new String[] { getResources().getString(R.string.root_main_data_block_point_potential),
                            getResources().getString(R.string.root_main_data_block_point_vip) });
        }

        // Must exist before the first updateData call. Running it from both constructors
        // guarantees that.
        combinedData = new CombinedData(weekDayLabels);
    }

    /**
     * Puts the new bar set into combinedData and sets it on the chart again. notifyDataSetChanged
     * makes the chart recompute its ranges from the new values, and invalidate schedules the
     * redraw.
     */
    public void updateData(List<Long> data, String title, int barColor, int valueTextColor) {
        combinedData.setData(createBarData(data, title, barColor, valueTextColor));
        setData(combinedData);

        notifyDataSetChanged();
        invalidate();
    }

    /**
     * Each value becomes a BarEntry at x index i, unboxed from Long and widened to float. A null
     * element throws on unboxing, and counts above 2^24 lose precision as floats.
     */
    private BarData createBarData(List<Long> data, String title, int barColor, int valueTextColor) {
        final BarData barDatas = new BarData();
        final ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
        for (int i = 0; i < data.size(); i++) {
            barEntries.add(new BarEntry(data.get(i), i));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, title);
        barDataSet.setColor(barColor);
        barDataSet.setBarSpacePercent(40);
        barDataSet.setValueTextColor(valueTextColor);
        barDataSet.setValueTextSize(8f);
        barDataSet.setDrawValues(true);
        barDataSet.setValueFormatter(new DataChatStackFormatter());
        barDatas.addDataSet(barDataSet);
        // Binds the set to the left axis, the only value axis enabled in setupChart.
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        return barDatas;
    }

    /**
     * Sets the left axis maximum and label count for the given maximum value.
     */
    private void updateAxisRange(int max) {
        final YAxis axisLeft = getAxisLeft();
        axisLeft.resetAxisMaxValue();
        // Small maxima get one label per integer. For example, max 3 gives an axis maximum of 4
        // and 5 labels: 0, 1, 2, 3, 4.
        if (max <= 5) {
            axisLeft.setAxisMaxValue(max + 1);
            axisLeft.setLabelCount(max + 2, true);
        } else if (max % 2 == 0) {
            axisLeft.setAxisMaxValue(max * 1.1f);
            axisLeft.setLabelCount(calculateLabelCount(max) + 1, true);
        } else {
            // Odd values use the next even number for the label count. For example, max 7 gives an
            // axis maximum of 8.1 and calculateLabelCount(8) + 1 = 5 labels.
            axisLeft.setAxisMaxValue(max + 1.1f);
            axisLeft.setLabelCount(calculateLabelCount(max + 1) + 1, true);
        }
    }

    /**
     * Returns the first of 5, 4, 3, 2 that divides max, falling back to 2. For example, 20 gives 5
     * because 5 is tested first, 12 gives 4, 9 gives 3 and 7 gives 2. Zero gives 5, since 0 % 5 ==
     * 0.
     */
    private int calculateLabelCount(int max) {
        if (max % 5 == 0) {
            return 5;
        } else if (max % 4 == 0) {
            return 4;
        } else if (max % 3 == 0) {
            return 3;
        } else if (max % 2 == 0) {
            return 2;
        }
        return 2;
    }
}
