/*
 * Donut pie chart with a styled center label, with slice text and the legend hidden. Both full
 * setData overloads style centerText through formatCenterText, turn each vote into one entry by
 * position, and use teams as the x labels. The palette overload colors slices from the library's
 * built-in templates and hides values with a transparent text color. The color-list overloads take
 * the caller's colors and turn value drawing off, and the four-argument form uses a center text
 * ratio of 1.4.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.telderix.shine.R;

import java.util.ArrayList;
import java.util.List;

public class DataPieChart extends PieChart {
  public DataPieChart(Context context) {
    super(context);
    initChart();
  }

  public DataPieChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    initChart();
  }

  private void initChart() {
    // The hole leaves room for the center text, and slice text is off so team names are not drawn
    // on the slices.
    setDrawHoleEnabled(true);
    setDrawCenterText(true);
    setDrawSliceText(false);

    setDrawHoleEnabled(true);
    setUsePercentValues(false);

    setDescription("");

    // Adds 5 units of extra offset on the left, top, right and bottom of the chart.
    setExtraOffsets(5, 5, 5, 5);

    setNoDataText("");

    Legend legend = getLegend();
    // The legend is hidden; the position and spacing settings only apply if it is enabled again.
    legend.setEnabled(false);
    legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
    legend.setXEntrySpace(0f);
    legend.setYEntrySpace(0f);
    legend.setYOffset(0f);
  }

  /**
   * Sets the center text plainly, without the two-line styling that setData applies.
   */
  public void setCenterTextStr(String text) {
    setCenterText(text);
    invalidate();
  }

  /**
   * Splits at the first newline. For "12\nOrders", "12" is scaled by the ratio and "Orders" is
   * grey at 0.9 size. Text without a newline is returned unstyled. A newline that is only the last
   * character scales all text before it and leaves an empty second line.
   */
  private SpannableString formatCenterText(String centerText, float initialValueTextRatio) {
    SpannableString valueSpannableString = new SpannableString(centerText);
    if (centerText.contains("\n")) {
      int lineIndex = 0;//换行符的位置
      int textLength = valueSpannableString.length();
      // Finds the first newline; the contains check above guarantees the scan finds one.
      for (int i = 0; i < textLength; i++) {
        String subStr = valueSpannableString.subSequence(i, i + 1).toString();
        if (subStr.equals("\n")) {
          lineIndex = i;
          break;
        }
      }
      valueSpannableString.setSpan(
          new RelativeSizeSpan(initialValueTextRatio),
          0,
          lineIndex,
          0);
      // The second line is styled as a caption, with normal weight, gray color and 0.9 size, after
      // the value line.
      valueSpannableString.setSpan(
          new StyleSpan(Typeface.NORMAL),
          lineIndex + 1,
          textLength,
          0);
      valueSpannableString.setSpan(
          new ForegroundColorSpan(Color.GRAY),
          lineIndex + 1,
          textLength,
          0);
      valueSpannableString.setSpan(
          new RelativeSizeSpan(0.9f),
          lineIndex + 1,
          textLength,
          0);
    }
    return valueSpannableString;
  }

  public void setData(String centerText, String[] teams, List<Long> votes, float initialValueTextRatio) {
    setCenterText(formatCenterText(centerText, initialValueTextRatio));

    ArrayList<String> xVals = new ArrayList<>();
    // i % teams.length always equals i here, so xVals copies teams in order.
    for (int i = 0; i < teams.length; i++) {
      xVals.add(teams[i % teams.length]);
    }

    ArrayList<Entry> yVals1 = new ArrayList<>();
    int i = 0;
    // Slice i pairs with teams[i] by position and takes its size from the vote, converted to
    // float.
    for (Long vote : votes) {
      float val = vote;
      yVals1.add(new Entry(val, i));
      i++;
    }

    PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
    dataSet.setSliceSpace(3f);
    dataSet.setSelectionShift(5f);

    // add a lot of colors

    ArrayList<Integer> colors = new ArrayList<>();

    // The five library templates plus holo blue are joined into one list, and slices take their
    // colors from it by index.
    for (int c : ColorTemplate.VORDIPLOM_COLORS)
      colors.add(c);

    for (int c : ColorTemplate.JOYFUL_COLORS)
      colors.add(c);

    for (int c : ColorTemplate.COLORFUL_COLORS)
      colors.add(c);

    for (int c : ColorTemplate.LIBERTY_COLORS)
      colors.add(c);

    for (int c : ColorTemplate.PASTEL_COLORS)
      colors.add(c);

    colors.add(ColorTemplate.getHoloBlue());

    dataSet.setColors(colors);

    PieData data = new PieData(xVals, dataSet);
    data.setValueFormatter(new PercentFormatter());
    data.setValueTextSize(9f);
    // A transparent text color keeps the value labels invisible even though values are still
    // drawn.
    data.setValueTextColor(Color.TRANSPARENT);

    setData(data);

    // Clears any slice highlight left from the previous data.
    highlightValues(null);

    invalidate();

    // Slices animate in over 1400 ms with an ease-in-out curve.
    animateY(1400, Easing.EasingOption.EaseInOutQuad);
  }

  public void setData(String centerText, String[] teams, List<Long> votes, List<Integer> colors) {
    setData(centerText, teams, votes, colors, 1.4f);
  }

  public void setData(String centerText, String[] teams, List<Long> votes, List<Integer> colors, float initialValueTextRatio) {
    setCenterText(formatCenterText(centerText, initialValueTextRatio));

    ArrayList<String> xVals = new ArrayList<>();
    for (int i = 0; i < teams.length; i++) {
      xVals.add(teams[i % teams.length]);
    }

    ArrayList<Entry> yVals1 = new ArrayList<>();
    int i = 0;
    for (Long vote : votes) {
      float val = vote;
      yVals1.add(new Entry(val, i));
      i++;
    }

    PieDataSet dataSet = new PieDataSet(yVals1, "Election Results");
    dataSet.setSliceSpace(3f);
    dataSet.setSelectionShift(5f);

    // The caller's colors are applied to slices by index in vote order.
    dataSet.setColors(colors);

    PieData data = new PieData(xVals, dataSet);
    data.setValueFormatter(new PercentFormatter());
    data.setValueTextSize(9f);
    data.setValueTextColor(getResources().getColor(R.color.data_text_color_index));
    data.setDrawValues(false);

    setData(data);

    highlightValues(null);

    invalidate();

    // This overload uses a shorter 800 ms animation with the same easing.
    animateY(800, Easing.EasingOption.EaseInOutQuad);
  }
}
