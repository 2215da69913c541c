/*
 * Shows report types as single-choice rows. The row marked as selected is the one whose typeName
 * equals the adapter's typeName. Tapping a row stores that row's name and redraws the whole list,
 * so the old mark clears and the new one appears.
 */
package com.milavel.app.shumagang.ui.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.room.CommonType
import com.milavel.base.basic.BaseRecyclerAdapter

import kotlinx.android.synthetic.main.item_news_report.view.*

class NewsReportAdapter(context: Context) : BaseRecyclerAdapter<CommonType>(context, 0) {
    // The chosen type's name. Because it is public, a caller can read the choice or set it before
    // binding to preselect a row.
    var typeName: String = ""

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_news_report, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: CommonType?, position: Int) {
        holder as ViewHolder
        item?.let {
            holder.itemView.tvTitle.text = it.typeName
            // Selection is matched by name, so two items with the same name would both show as
            // selected.
            holder.itemView.ivSelect.isSelected = it.typeName == typeName

            holder.itemView.setOnClickListener { _ ->
                typeName = it.typeName
                // Every row is redrawn because the position of the previously selected row is not
                // stored.
                notifyDataSetChanged()
            }
        }
    }
}
