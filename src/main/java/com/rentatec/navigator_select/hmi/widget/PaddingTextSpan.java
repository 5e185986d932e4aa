package com.rentatec.navigator_select.hmi.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws the text it covers with extra space on its left and right while padding is switched on,
 * e.g. to keep a tab title clear of the tab strip's edge.
 */
public class PaddingTextSpan extends ReplacementSpan {

    private final float leftPadding;
    private final float rightPadding;
    private boolean addPadding;

    public PaddingTextSpan(float leftPadding, float rightPadding) {
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    public void setAddPadding(boolean addPadding) {
        this.addPadding = addPadding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        float width = paint.measureText(text, start, end);
        if (addPadding) {
            width += leftPadding + rightPadding;
        }
        return Math.round(width);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, addPadding ? x + leftPadding : x, y, paint);
    }
}
