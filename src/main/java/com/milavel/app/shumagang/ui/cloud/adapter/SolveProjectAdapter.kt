/*
 * Binds each Plans item to a row showing its title and abstract, and hides the flag button on
 * every row. The ONLY_FOOTER mode is passed to the base adapter.
 */
package com.milavel.app.shumagang.ui.cloud.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.cloud.bean.Plans
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.kotlin.gone

/**
 * 解决方案列表
 */
class SolveProjectAdapter(context: Context) : BaseRecyclerAdapter<Plans>(context, BaseRecyclerAdapter.ONLY_FOOTER) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_solve_project, parent, false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Plans, position: Int) {
        val viewHolder = holder as ViewHolder

        // The flag is hidden on every bind, so no row ever shows it.
        viewHolder.itemView.findViewById<QMUIRoundButton>(R.id.tv_flag).gone()
        viewHolder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        // The abstract fills the info line under the title.
        viewHolder.itemView.findViewById<TextView>(R.id.tv_info).text = item.abstracts
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
