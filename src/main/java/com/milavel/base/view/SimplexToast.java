/*
 * Keeps a single Toast in a static field and cancels it before making the next one, so a new
 * message replaces the one on screen instead of queueing behind it. The application instance
 * serves as the context.
 */
package com.milavel.base.view;

import android.widget.Toast;

import com.milavel.base.basic.BaseApplication;

/**
 * 单例 Toast：新的提示替换正在显示的提示
 */
public class SimplexToast {

    private static Toast mToast;

    public static void show(String msg) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(BaseApplication.Companion.getMInstance(), msg, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
