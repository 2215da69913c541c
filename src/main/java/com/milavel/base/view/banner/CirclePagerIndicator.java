/*
 * Draws one dot per adapter page of a bound ViewPager: dots of 3 dp radius with 6 dp gaps,
 * centered in the view. bindViewPager registers the indicator as a page-change listener, and
 * onPageSelected moves the highlight. The page count is read from the adapter on every measure and
 * draw. The current index changes only on page selection or notifyDataSetChanged, which callers
 * invoke when the count changes so the view is measured again. With no pager or adapter the count
 * is 0, and the view measures to its padding alone.
 */
package com.milavel.base.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 圆点指示器：一页一个圆点，当前页为实心白点，其他页为半透明白点
 */
public class CirclePagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private ViewPager mViewPager;
    private int mCurrent;

    public CirclePagerIndicator(Context context) {
        this(context, null);
    }

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 6 * density;
    }

    public void bindViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // The current page and the size are taken from the pager at once, not on the first page
        // change.
        notifyDataSetChanged();
    }

    /**
     * 页数变化后重新测量并重绘
     */
    public void notifyDataSetChanged() {
        if (mViewPager != null) mCurrent = mViewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Dots plus gaps between them: 5 pages at density 2 give 5×12 + 4×12 = 108 px, plus
        // padding. Math.max stops zero pages from producing a negative gap.
        int width = (int) (count * 2 * mRadius + Math.max(0, count - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact size from the parent win, and caps the width at an at-most
        // limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float total = count * 2 * mRadius + Math.max(0, count - 1) * mGap;
        // Centered in the full view width: for width 200 and total 108, the first center is 46 + 6
        // = 52.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // 0x80FFFFFF is white at alpha 0x80, about half opaque.
            mPaint.setColor(i == mCurrent ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Each center moves one diameter plus one gap: 52, 76, 100 in that example.
            x += 2 * mRadius + mGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
