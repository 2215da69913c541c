package com.milavel.base.utils;

import android.animation.ArgbEvaluator;
import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class ColorUtil {

    /**
     * ARGB blend of the two colour resources: fraction 0 gives start, 1 gives end.
     */
    public static int getNewColorByStartEndColor(Context context, float fraction, @ColorRes int startColor, @ColorRes int endColor) {
        // Each channel, alpha included, is interpolated between the two colours. The resources are
        // resolved with context's theme.
        return (int) new ArgbEvaluator().evaluate(fraction,
                ContextCompat.getColor(context, startColor), ContextCompat.getColor(context, endColor));
    }
}
