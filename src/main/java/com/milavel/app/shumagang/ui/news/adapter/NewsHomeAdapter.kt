/*
 * Binds news headlines into a list. Each row shows the title, a hot label only when isHot is 1,
 * one line joining source, time and browse count, and a photo only when the item has a picture
 * URL.
 */
package com.milavel.app.shumagang.ui.news.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.news.bean.News
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

import kotlinx.android.synthetic.main.item_news_home.view.*

class NewsHomeAdapter(context: Context, type: Int) : BaseRecyclerAdapter<News>(context, type) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_news_home, parent, false)
        return ViewHolder(view)
    }

    // Unlike the other adapters here, the holder and item are non-null, so there is no null check.
    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: News, position: Int) {
        holder as ViewHolder

        holder.itemView.tvTitle.text = item.title
        holder.itemView.tvHot.visibility = if (item.isHot == 1) View.VISIBLE else View.GONE
        // Each field is separated by four spaces. For example, source S, time T and a browse count
        // of 12 give "S    T    12".
        holder.itemView.tvTime.text = "${item.source}    ${item.time}    ${item.browseNum}"

        // A null or empty URL hides the image. The other branch sets the image visible again
        // because a recycled row may have hidden it.
        if(TextUtils.isEmpty(item.picUrl)){
            holder.itemView.ivPhoto.visibility=View.GONE
        }else{
            holder.itemView.ivPhoto.visibility=View.VISIBLE
            GlideUtitls.loadPhoto(mContext,holder.itemView.ivPhoto,item.picUrl,false)
        }
    }
}
