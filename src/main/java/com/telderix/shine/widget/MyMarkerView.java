/*
 * Chart marker that shows the value of the highlighted entry, centered horizontally above the
 * touched point. refreshContent runs for each highlight, and the two offset methods position the
 * marker view.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * 数据表marker
 */
public class MyMarkerView extends MarkerView {

    private TextView contentText;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    // 每次重绘界面的回调接口
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show their high value; all other entries show getVal. Both are formatted
        // with no decimals.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            contentText.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            contentText.setText("" + Utils.formatNumber(e.getVal(), 0, true));
        }
    }

    @Override
    public int getXOffset(float xpos) {
        // Shifts the marker left by half its width, so it is centered on the point's x position.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // 在点上面了-1表示在上面，
        return -getHeight();
    }
}
