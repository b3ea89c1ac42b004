/*
 * Draws a TextView's left compound drawable and its text centered together as one block across the
 * view width. onDraw measures the text, adds the drawable's intrinsic width and the compound
 * padding, and shifts the canvas right by half the leftover width. The normal TextView drawing
 * then runs on the shifted canvas. With no left drawable there is no shift.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *  左侧图标与文字整体居中显示的TextView
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 0 of getCompoundDrawables is the left drawable.
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // The whole text is measured as a single line with the current paint.
                float textWidth = getPaint()
                        .measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = 0;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // For example, a view width of 300, text width of 100, drawable width of 24 and
                // padding of 8 give a body of 132 and a shift of 84. The shift becomes negative
                // when the body is wider than the view.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
