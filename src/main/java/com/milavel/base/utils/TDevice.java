/*
 * Static helpers that read the display metrics, read the app's own package info and show the soft
 * keyboard. getVersionCode and getVersionName both go through getPackageInfo, which turns a
 * missing package into null, so they fall back to 0 and "".
 */
package com.milavel.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class TDevice {

    /**
     * Truncates toward zero rather than rounding: at density 2.75, 1.5 dp gives 4.125 and so 4 px.
     */
    public static int dipToPx(Resources resources, float dp) {
        return (int) (dp * resources.getDisplayMetrics().density);
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) return 0;
        // From API 28 the long version code is read and cast to int, which keeps its low 32 bits;
        // older releases read the int field directly.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Focuses view and shows the soft keyboard for it.
     */
    public static void openKeyboard(View view) {
        // Focus comes before showSoftInput so the input method has this view as its target.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask for the basic PackageInfo of the app's own package; the checked
            // NameNotFoundException still has to be caught.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
