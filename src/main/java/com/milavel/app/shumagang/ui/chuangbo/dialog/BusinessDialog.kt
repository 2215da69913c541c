/*
 * Shows a popup window with a four-column grid of CommonType entries. The grid adapter handles
 * selection and posts the tapped entry on EventBus, so this popup only builds and configures the
 * view.
 */
package com.milavel.app.shumagang.ui.chuangbo.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.room.CommonType

/**
 * 全部事业
 */
class BusinessDialog(context: Context, data: List<CommonType>) : PopupWindow(context) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_business, null, false)

        val recycler = view.findViewById<RecyclerView>(com.aibaotong.app.R.id.recyclerView)
        recycler.layoutManager = GridLayoutManager(context, 4)
        val adapter = BusinessDialogAdapter(context)
        recycler.adapter = adapter
        adapter.resetItem(data)

        contentView = view
        // Making the window focusable and letting it take outside touches lets a tap outside the
        // popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
    }

}
