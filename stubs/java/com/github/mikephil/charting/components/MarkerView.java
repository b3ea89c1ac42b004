/*
 * Stand-in for MPAndroidChart 2.x's MarkerView: the view shown over a selected value, inflated
 * from the given layout. Subclasses fill it in refreshContent and place it with the offsets.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Fills the marker for the selected entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal offset of the marker from the value's position. */
    public abstract int getXOffset(float xpos);

    /** Vertical offset of the marker from the value's position. */
    public abstract int getYOffset(float ypos);
}
