/*
 * Shows a bottom-centred popup that lists TypeBean entries, with the one matching selectId marked,
 * and hands the tapped entry to callback. The init block sets up the popup before create().
 * initView then fills the list inside the created content view and closes the popup after a pick.
 */
package com.milavel.app.shumagang.ui.service.dialog

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.adapter.PopwindowTypeAdapter
import com.milavel.app.shumagang.ui.service.bean.TypeBean
import com.milavel.base.utils.CustomPopupWindow

/**
 * Shows list as a popup anchored bottom, centred horizontally, and reports the tapped TypeBean
 * through callback.
 */
class AiBaoTypeWindow(
    activity: Activity, val selectId:String,val list: List<TypeBean>,
    val callback: ((TypeBean) -> Unit)
) : CustomPopupWindow(activity) {
    init {
        setPopLayoutId(R.layout.dialog_popwindow_type)
        setPopGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
        setPopWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setPopHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setPopBackgroundAlpha(1f)
        // create() must run after the setters and before initView, because initView looks up its
        // RecyclerView in contentView.
        create()
        initView()
    }

    private fun initView() {
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerType)
        val adapter = PopwindowTypeAdapter(mContext)
        adapter.selectId = selectId
        recyclerView.adapter = adapter
        adapter.resetItem(list)
        adapter.setOnItemClickListener { position, _ ->
            adapter.selectId = list[position].id
            callback(list[position])
            dismiss()
        }
    }
}
