package com.milavel.app.shumagang.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.room.Search
import com.milavel.base.basic.BaseRecyclerAdapter

/**
 * Binds each stored Search entry to one text row; the 2 passed to BaseRecyclerAdapter is kept as
 * given.
 */
class SearchHistoryAdapter @JvmOverloads constructor(context: Context) :
    BaseRecyclerAdapter<Search>(context, 2) {

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Search, position: Int) {
        // The cast holds only because onCreateDefaultViewHolder always returns this ViewHolder
        // type.
        val mHolder=holder as ViewHolder
        mHolder.itemView.findViewById<TextView>(R.id.tvText).text = item.value
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(mContext).inflate(R.layout.item_channel_more, parent, false)
        return ViewHolder(root)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
