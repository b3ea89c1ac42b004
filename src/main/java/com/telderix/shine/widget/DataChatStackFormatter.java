/*
 * Formats chart values for MPAndroidChart, printing positive values as whole numbers with grouping
 * separators and leaving zero or negative values unlabelled.
 */
package com.telderix.shine.widget;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class DataChatStackFormatter implements ValueFormatter {
    private DecimalFormat formatter;
    public DataChatStackFormatter(){
        // No fraction digits, with groups of three. For example, 1234567.6 becomes "1,234,568"
        // with the locale's separator.
        formatter = new DecimalFormat("###,###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // Values of zero or below return an empty string, so no label text is drawn for them.
        if (value>0){
            return formatter.format(value);
        }
        else {
            return "";
        }
    }
}
