/*
 * Binds News items to park list rows that show a title, a brief and a picture. The base adapter
 * calls onCreateDefaultViewHolder for each content row and onBindDefaultViewHolder with that row's
 * item. The ViewHolder caches no views, so every bind looks up its views with findViewById.
 */
package com.milavel.app.shumagang.ui.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

/**
 * Always has a footer (ONLY_FOOTER), where NewsAdapter takes its mode from its caller.
 */
class GardenAdapter(context: Context?) : BaseRecyclerAdapter<News>(context, BaseRecyclerAdapter.ONLY_FOOTER) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_garden, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: News, position: Int) {
        val itemHolder: ViewHolder = holder as ViewHolder
        itemHolder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemHolder.itemView.findViewById<TextView>(R.id.tv_info).text = item.brief
        // The picture comes from picUrl and is loaded by GlideUtitls into iv_item, with the last
        // argument passed as false.
        GlideUtitls.loadPhoto(mContext, itemHolder.itemView.findViewById<ImageView>(R.id.iv_item), item.picUrl, false)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
