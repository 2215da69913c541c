/*
 * Binds the replies under one comment into a nested list, showing each reply's photo, name, time,
 * text, like icon and like count. A tap on a reply's reply or like control goes to the one
 * registered OnItemViewClickListener as a type code and that reply's position. If no listener is
 * set, the taps do nothing.
 */
package com.milavel.app.shumagang.ui.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.news.bean.NewsCommentBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

import kotlinx.android.synthetic.main.item_news_comment_reply.view.*

class NewsCommentReplyAdapter(context: Context) : BaseRecyclerAdapter<NewsCommentBean.ChildBean>(context, 0) {

    // This starts as null. The click lambdas read it when a tap happens, so a listener set after
    // binding still receives taps.
    private var onItemViewClickListener: OnItemViewClickListener? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface OnItemViewClickListener {
        /**
         * The type is 3 for a reply and 4 for a like. The position is the reply's index in this
         * adapter's list, as captured at bind time.
         */
        fun onItemClick(type: Int, position: Int)
    }

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_news_comment_reply, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: NewsCommentBean.ChildBean?, position: Int) {
        holder as ViewHolder
        item?.let {
            GlideUtitls.loadPhoto(mContext, holder.itemView.iv_portrait, it.photoUrl, false)
            holder.itemView.tv_nick.text = it.realName
            holder.itemView.tv_time.text = it.time
            holder.itemView.tv_answer.text = it.comment
            // An isLikes value of 1 picks the highlighted icon, and every other value gets the
            // plain one.
            holder.itemView.tv_zan.setCompoundDrawablesWithIntrinsicBounds(if (it.isLikes == 1) R.mipmap.ic_zan_count01 else R.mipmap.ic_zan_count, 0, 0, 0)
            holder.itemView.tv_zan.text = it.likesNum.toString()

            // Click types: 3 = reply to a reply, 4 = like a reply
            holder.itemView.tv_reply.setOnClickListener { onItemViewClickListener?.onItemClick(3, position) }
            holder.itemView.tv_zan.setOnClickListener { onItemViewClickListener?.onItemClick(4, position) }
        }
    }

    fun setOnItemViewClickListener(onItemViewClickListener: OnItemViewClickListener?) {
        this.onItemViewClickListener = onItemViewClickListener
    }

}
