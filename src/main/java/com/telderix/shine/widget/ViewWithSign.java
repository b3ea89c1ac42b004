/*
 * Draws a round badge over the top-right corner of its children. dispatchDraw lets the FrameLayout
 * draw its children first, then paints a red circle sized to the text and the white text centered
 * inside it. addDrawText swaps the text and requests a redraw.
 */
package com.telderix.shine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 右上角可带角标的容器(首页快捷方式图标)：addDrawText 给出角标文字，画成红底白字的圆形角标；
 * 空文字时不画角标。
 */
public class ViewWithSign extends FrameLayout {
    /**
     * Never null, so dispatchDraw can call length directly; "" means no badge.
     */
    private String signText = "";
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewWithSign(Context context) {
        this(context, null);
    }

    public ViewWithSign(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Badge text is 10 dp, converted to pixels.
        textPaint.setTextSize(10 * density);
    }

    /**
     * 设置角标文字并重画；null 或空串去掉角标
     */
    public void addDrawText(String text) {
        signText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The badge is drawn after the children so it stays on top of them.
        super.dispatchDraw(canvas);
        if (signText.length() == 0) {
            return;
        }
        float textWidth = textPaint.measureText(signText);
        // The radius is at least 0.8 × the text size and grows with the text: at size 20 px and
        // width 30 px it is max(16, 15 + 6) = 21.
        float radius = Math.max(textPaint.getTextSize() * 0.8f, textWidth / 2 + textPaint.getTextSize() * 0.3f);
        // The circle touches the view's right and top edges.
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, circlePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent + descent moves the baseline down
        // until the glyphs' vertical middle sits on cy.
        canvas.drawText(signText, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
