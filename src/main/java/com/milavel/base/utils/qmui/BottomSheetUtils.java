/*
 * Builds and shows a QMUI bottom list sheet from a set of flags: centred layout, title, cancel
 * button, drag and a right-side check mark. Any item click just dismisses the dialog. Items are
 * either icon entries labelled "Item n" or labels taken from the given array.
 */
package com.milavel.base.utils.qmui;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.milavel.base.R;

public class BottomSheetUtils {

    private void showSimpleBottomSheetList(boolean isGravityCenter, boolean hasTitle, boolean
            hasIcon,
                                           CharSequence title, int itemCount, boolean allowDrag,
                                           boolean isShowCheckedView, Context mContext,String[] strings,
                                           View.OnClickListener itemClickListener) {

        QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder
                (mContext);
        builder.setGravityCenter(isGravityCenter)
                .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                .setTitle(title)
                .setAddCancelBtn(hasTitle)
                .setAllowDrag(allowDrag)
                .setNeedRightMark(isShowCheckedView)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> dialog.dismiss());
        if (isShowCheckedView) {
            builder.setCheckedIndex(40);
        }
        // Items are numbered from 1 to itemCount, so itemCount 3 with icons gives "Item 1", "Item
        // 2" and "Item 3". Text items read strings[i] with the same i, so index 0 is skipped and
        // the array needs at least itemCount + 1 entries.
        for (int i = 1; i <= itemCount; i++) {
            if (hasIcon) {
                builder.addItem(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher_smg), "Item " + i);
            } else {
                builder.addItem(strings[i]);
            }
        }
        builder.build().show();
    }
}
