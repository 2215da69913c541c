/*
 * Binds News items to news list rows that show a title, the add time, the browse count and a
 * picture. The constructor's type is passed unchanged to BaseRecyclerAdapter as its mode, so the
 * caller picks the footer or header setup. Views are looked up with findViewById on every bind,
 * because the ViewHolder holds only the item view.
 */
package com.milavel.app.shumagang.ui.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class NewsAdapter(context: Context?, type: Int) : BaseRecyclerAdapter<News>(context, type) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_news, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: News, position: Int) {
        val itemHolder: ViewHolder = holder as ViewHolder
        itemHolder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        itemHolder.itemView.findViewById<TextView>(R.id.tv_date).text = item.addTime
        // browseNum is turned into a string because setText with an Int would be read as a
        // resource id.
        itemHolder.itemView.findViewById<TextView>(R.id.tv_count).text = item.browseNum.toString()
        // The picture is loaded into a rounded QMUIRadiusImageView rather than a plain ImageView.
        GlideUtitls.loadPhoto(mContext, itemHolder.itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.picUrl, false)

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
