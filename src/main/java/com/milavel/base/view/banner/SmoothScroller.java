/*
 * A Scroller that drops any requested duration and always animates over 800 ms with a decelerating
 * curve. bindViewPager writes it by reflection into ViewPager's private mScroller field, so the
 * pager's page changes run through it. If the field is missing or cannot be set, the pager is left
 * unchanged.
 */
package com.milavel.base.view.banner;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 放慢 ViewPager 的翻页动画：bindViewPager 用本 Scroller 替换 ViewPager 内部的 mScroller
 */
public class SmoothScroller extends Scroller {

    private static final int DURATION = 800;

    public SmoothScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Both startScroll overloads pass DURATION, so every scroll takes 800 ms whatever the
        // caller asks.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    public void bindViewPager(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            // The field is not public, so access has to be opened before it can be set.
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own scroller and pages at the default speed.
        }
    }
}
