/*
 * Draws only a frame. Each side is a filled rectangle of that side's width along its edge of the
 * shape's bounds, drawn with the Paint the caller passes, so color and style come from the
 * ShapeDrawable. A side whose width is zero or negative is skipped, and corners where two sides
 * meet are painted twice.
 */
package com.milavel.base.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

/**
 * 只画边框的 Shape：borderWidths 的 left/top/right/bottom 是各边的线宽（px），0 表示不画
 */
public class BorderShape extends Shape {

    private final RectF mBorderWidths;

    public BorderShape(RectF borderWidths) {
        mBorderWidths = borderWidths;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float width = getWidth();
        float height = getHeight();
        if (mBorderWidths.left > 0) canvas.drawRect(0, 0, mBorderWidths.left, height, paint);
        if (mBorderWidths.top > 0) canvas.drawRect(0, 0, width, mBorderWidths.top, paint);
        // The rectangle hugs the far edge: with width 100 and a right width of 2, it spans x 98 to
        // 100.
        if (mBorderWidths.right > 0) canvas.drawRect(width - mBorderWidths.right, 0, width, height, paint);
        if (mBorderWidths.bottom > 0) canvas.drawRect(0, height - mBorderWidths.bottom, width, height, paint);
    }
}
