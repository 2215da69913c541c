/*
 * Builds a bottom sheet for one AiBaoBean that shows its current visibility and hot flag and
 * reports what the user picks. The constructor inflates the layout and marks the current state
 * with icons. It then wires each option to call callback and close the sheet. It changes neither
 * data nor any stored state itself.
 */
package com.milavel.app.shumagang.ui.service.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.utils.kotlin.drawableImg
import com.milavel.base.view.BottomDialog

/**
 * The callback receives (action, value): 1 with 1 for public or 0 for private, 2 with the toggled
 * hot flag, 3 with 0 for delete. Every option dismisses the dialog after calling back.
 */
class AiBaoPermissionDialog(
    context: Context, val data: AiBaoBean, val callback: ((Int, Int) -> Unit)
) : BottomDialog(context, true) {
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_aibao_permission, null)
        setContentView(view)
        val tvPublic = view.findViewById<TextView>(R.id.tvPublic)
        val tvPrivate = view.findViewById<TextView>(R.id.tvPrivate)
        val tvTop = view.findViewById<TextView>(com.aibaotong.app.R.id.tvTop)
        val tvDelete = view.findViewById<TextView>(R.id.tvDelete)
        // 权限
        if (data.isPower == 1) {
            tvPublic.drawableImg(4, R.mipmap.ic_aibao_selected)
        } else {
            tvPrivate.drawableImg(4, R.mipmap.ic_aibao_selected)
        }
        // 首页推荐
        if (data.isHot == 1) {
            tvTop.drawableImg(4, R.mipmap.ic_aibao_radio_select)
        } else {
            tvTop.drawableImg(4, R.mipmap.ic_aibao_radio_select_no)
        }

        tvPublic.setOnClickListener {
            this.callback(1, 1)
            this.dismiss()
        }
        tvPrivate.setOnClickListener {
            this.callback(1, 0)
            this.dismiss()
        }
        tvTop.setOnClickListener {
            // Sends the flipped flag, so isHot 1 gives 0 and 0 or any other value gives 1. data
            // itself is not updated here.
            this.callback(2, if (data.isHot==1) 0 else 1)
            this.dismiss()
        }
        tvDelete.setOnClickListener {
            this.callback(3, 0)
            this.dismiss()
        }
    }
}
