/*
 * Binds top-level news comments into a list. Each row shows the commenter's photo, name, time,
 * comment text and like count, plus a nested list of replies bound by NewsCommentReplyAdapter.
 * Every tap on a comment or on one of its replies goes to the single CommentCallback as three
 * values: a type code, this comment's position and a reply index. The reply index is -1 when the
 * tap is on the comment itself. A comment with more than three replies first shows three of them,
 * and tapping the reply-count label switches between all replies and the first three.
 */
package com.milavel.app.shumagang.ui.news.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.news.activity.CommentCallback
import com.milavel.app.shumagang.ui.news.bean.NewsCommentBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

import kotlinx.android.synthetic.main.item_news_comment.view.*

class NewsCommentAdapter(context: Context, type: Int, private var mCallback: CommentCallback?) : BaseRecyclerAdapter<NewsCommentBean>(context, type) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.item_news_comment, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder?, item: NewsCommentBean?, position: Int) {
        holder as ViewHolder
        item?.let {
            GlideUtitls.loadPhoto(mContext, holder.itemView.iv_portrait, it.photoUrl, false)
            holder.itemView.tv_nick.text = it.realName
            holder.itemView.tv_time.text = it.time
            holder.itemView.tv_answer.text = it.comment
            holder.itemView.tv_zan.text = it.likesNum.toString()
            // An isLikes value of 1 picks the highlighted icon, and any other value gets the plain
            // one.
            holder.itemView.tv_zan.setCompoundDrawablesWithIntrinsicBounds(if (it.isLikes == 1) R.mipmap.ic_zan_count01 else R.mipmap.ic_zan_count, 0, 0, 0)

            // Callback types: 1 = reply to comment, 2 = like comment; -1 means no reply index
            holder.itemView.tv_reply.setOnClickListener { mCallback?.callback(1, position, -1) }
            holder.itemView.tv_zan.setOnClickListener { mCallback?.callback(2, position, -1) }

            // A reply list that is null or empty hides both the nested list and the count label.
            // Both views are set in every branch because a recycled row may still show them from
            // an earlier comment.
            if (it.subCommentList != null && it.subCommentList?.isNotEmpty() == true) {
                holder.itemView.recyclerReply.visibility = View.VISIBLE
                // A new reply adapter is made on each bind, so an expanded row goes back to three
                // replies when it is rebound.
                val adapter = NewsCommentReplyAdapter(mContext)
                holder.itemView.recyclerReply.adapter = adapter
                adapter.setOnItemViewClickListener(object : NewsCommentReplyAdapter.OnItemViewClickListener {
                    override fun onItemClick(type: Int, replyPosition: Int) {
                        // Reply taps pass the reply adapter's own type code with this comment's
                        // position and the reply's index in the nested list.
                        mCallback?.callback(type, position, replyPosition)
                    }
                })
                it.subCommentList?.let { list ->
                    if (list.size > 3) {
                        // For example, with five replies, rows 0 to 2 are shown and the label is
                        // formatted with 5.
                        adapter.addAll(list.subList(0, 3))
                        holder.itemView.tv_reply_count.visibility = View.VISIBLE
                        holder.itemView.tv_reply_count.text = String.format(mContext.getString(R.string.format_all_replies), list.size)

                        holder.itemView.tv_reply_count.setOnClickListener {
                            // The reply adapter's count differs from the full size only while the
                            // row is collapsed. This test therefore tells the two states apart and
                            // swaps the list and the icon.
                            if (adapter.count != list.size) {
                                adapter.resetItem(list)
                                holder.itemView.tv_reply_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_down, 0)
                            } else {
                                // Collapsing goes back to the first three replies.
                                adapter.resetItem(list.subList(0, 3))
                                holder.itemView.tv_reply_count.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_up, 0)
                            }
                        }
                    } else {
                        // Three or fewer replies are all shown, and the count label stays hidden.
                        adapter.addAll(list)
                        holder.itemView.tv_reply_count.visibility = View.GONE
                    }
                }
            } else {
                holder.itemView.recyclerReply.visibility = View.GONE
                holder.itemView.tv_reply_count.visibility = View.GONE
            }
        }

    }

}
