/*
 * Shows plain string labels in tvText, reusing the item_newspager_rili cell layout of
 * NewsPagerDateAdapter but without its text size or colour changes.
 */
package com.milavel.app.shumagang.ui.newspaper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.base.basic.BaseRecyclerAdapter

class NewsPagerWeekAdapter(context: Context)
    : BaseRecyclerAdapter<String>(context, 0) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_newspager_rili, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: String, position: Int) {
        (holder as ViewHolder).itemView.apply {
            // Only the text is set, so the size and colour come from the layout itself.
            findViewById<TextView>(R.id.tvText).text = item
        }

    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

}
