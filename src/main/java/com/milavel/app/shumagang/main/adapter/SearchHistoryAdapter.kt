/*
 * Shows stored Search entries as text rows in a RecyclerView through BaseRecyclerAdapter, which is
 * given ONLY_FOOTER as its mode. The base class calls onCreateDefaultViewHolder to inflate each
 * row and onBindDefaultViewHolder to fill it with the entry's value.
 */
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
 * Binds each stored Search entry to one text row.
 */
class SearchHistoryAdapter @JvmOverloads constructor(context: Context) :
    BaseRecyclerAdapter<Search>(context, BaseRecyclerAdapter.ONLY_FOOTER) {

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Search, position: Int) {
        // The TextView is looked up again on every bind, so the row layout must contain a view
        // with id tvText, or the assignment throws a NullPointerException.
        holder.itemView.findViewById<TextView>(R.id.tvText).text = item.value
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // Inflating with parent and attachToRoot false gives the row the parent's layout params
        // but leaves attaching it to the RecyclerView.
        val root = LayoutInflater.from(mContext).inflate(R.layout.item_channel_more, parent, false)
        return ViewHolder(root)
    }

    /**
     * Holds no view references, which is why binding re-queries the row each time.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
