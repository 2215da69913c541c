/*
 * Lists channels in rows that show only the title. While edit mode is on, each title gets a "+"
 * prefix. The base adapter gets mode 0.
 */
package com.milavel.app.shumagang.ui.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.room.NewsChannel
import com.milavel.base.basic.BaseRecyclerAdapter

class NewsChannelMoreAdapter(context: Context?) : BaseRecyclerAdapter<NewsChannel>(context, 0) {

    var isEdit: Boolean = false

    /**
     * notifyDataSetChanged rebinds every row, so the prefix appears or disappears on all rows at
     * once.
     */
    fun setIsEditInfo(edit: Boolean) {
        this.isEdit = edit
        notifyDataSetChanged()
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_channel_more, parent, false)
        return ViewHolder(itemView)

    }

    override fun onBindDefaultViewHolder(viewHolder: RecyclerView.ViewHolder?, item: NewsChannel?, position: Int) {
        viewHolder as ViewHolder
        // A null item is skipped, and that row's text is left unchanged.
        if (item != null) {
            // For example, a channel titled "Tech" shows "+Tech" in edit mode and "Tech"
            // otherwise.
            viewHolder.itemView.findViewById<TextView>(R.id.tvText).text = (if (isEdit) "+" else "") + item.title
        }
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
