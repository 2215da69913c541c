/*
 * Builds a comment bar in code: an EditText of up to four lines beside a send icon, in a padded
 * white row, hosted in a cancelable full-width BottomDialog. Instances come only from delegation.
 * Callers set the commit and dismiss listeners, then call show with a hint and read the input with
 * getCommentText. Only dismiss() empties the field, so text typed before the bar is closed by back
 * or an outside touch is still there on the next show.
 */
package com.milavel.base.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 底部评论输入框：show(hint) 弹出并打开键盘，点击发送回调 commit 监听，
 * 关闭（包括点击外部、返回键）时回调 setOnDismissListener 设置的监听；dismiss() 清空输入并关闭
 */
public class BottomSheetBar {

    private final BottomDialog mDialog;
    private final EditText mEditText;
    private final ImageView mCommit;

    private BottomSheetBar(Activity activity) {
        // 10 dp as px, truncated: 27 at density 2.75.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        mEditText = new EditText(activity);
        mEditText.setMaxLines(4);
        // Zero width with weight 1 lets the field take all the room the icon leaves.
        layout.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        mCommit = new ImageView(activity);
        mCommit.setImageResource(android.R.drawable.ic_menu_send);
        mCommit.setPadding(padding, 0, 0, 0);
        layout.addView(mCommit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mDialog = new BottomDialog(activity, true);
        mDialog.setContentView(layout);
        // STATE_VISIBLE opens the keyboard when the window gets focus, and ADJUST_RESIZE shrinks
        // the window so the bar sits above the keyboard.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static BottomSheetBar delegation(Activity activity) {
        return new BottomSheetBar(activity);
    }

    public void setCommitListener(View.OnClickListener listener) {
        mCommit.setOnClickListener(listener);
    }

    /**
     * Runs whenever the sheet closes.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void show(String hint) {
        mEditText.setHint(hint);
        mDialog.show();
        // Focus is requested after show, once the dialog window holding the field is up.
        mEditText.requestFocus();
    }

    public void dismiss() {
        // Cleared before closing, so the next show starts empty.
        mEditText.setText("");
        mDialog.dismiss();
    }

    public String getCommentText() {
        // Trimmed, so input of only spaces gives "".
        return mEditText.getText().toString().trim();
    }
}
