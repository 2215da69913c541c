/*
 * Adds a grey divider along the bottom edge on top of the normal EditText drawing. The paint is
 * set up in an instance initializer, so every constructor gets the same color and width.
 */
package com.milavel.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 底部带一条分割线的输入框
 */
public class BottomLineEditText extends AppCompatEditText {

    private final Paint mLinePaint = new Paint();

    {
        mLinePaint.setColor(Color.parseColor("#E5E5E5"));
        // Stroke width equals the density, which makes it 1 dp: 3 px at density 3.
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public BottomLineEditText(Context context) {
        super(context);
    }

    public BottomLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn in scrolled coordinates, so the line stays at the bottom edge of the view.
        float y = getScrollY() + getHeight() - mLinePaint.getStrokeWidth() / 2;
        // Half the stroke is taken off so the whole line stays inside the view: with height 120
        // and stroke 3, y is 118.5 and the line covers 117 to 120.
        canvas.drawLine(getScrollX(), y, getScrollX() + getWidth(), y, mLinePaint);
    }
}
