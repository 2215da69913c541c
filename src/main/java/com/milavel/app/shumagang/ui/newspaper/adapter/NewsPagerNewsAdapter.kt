/*
 * Binds NewsPagerNewVideo items into rows of item_newspager_new, setting only the item's title on
 * tvTitle. Like the other adapters here, it passes mode 0 to BaseRecyclerAdapter.
 */
package com.milavel.app.shumagang.ui.newspaper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPagerNewVideo
import com.milavel.base.basic.BaseRecyclerAdapter

class NewsPagerNewsAdapter(context: Context)
    : BaseRecyclerAdapter<NewsPagerNewVideo>(context, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup
                                           , viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_newspager_new, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: NewsPagerNewVideo, position: Int) {
        (holder as ViewHolder).itemView.apply {
            // No other field of the item is shown in this row.
            findViewById<TextView>(R.id.tvTitle).text = item.title
        }

    }
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
