package com.milavel.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出的 Dialog，宽度占满屏幕；子类调用 setContentView 设置内容
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, boolean cancelable) {
        super(context);
        // requestWindowFeature must come before any content is set, so it runs here, ahead of a
        // subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        // Back-key cancel and touch-outside cancel both follow the same flag.
        setCanceledOnTouchOutside(cancelable);
        Window window = getWindow();
        // The default dialog background has insets, which would keep the content off the screen
        // edges. The decor is built before setLayout, because building it resets a floating
        // window to wrap_content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without this, the decor's own padding would keep the content off the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
