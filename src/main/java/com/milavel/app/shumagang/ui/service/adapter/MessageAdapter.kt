/*
 * Binds MessageBean rows of a message list: avatar, sender name, comment text, time, and a badge
 * that appears only for entries not marked read.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.bean.MessageBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import kotlinx.android.synthetic.main.item_message_list.view.*

class MessageAdapter(context: Context, type: Int) : BaseRecyclerAdapter<MessageBean>(context, type) {

    override fun onCreateDefaultViewHolder(
        parent: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message_list, parent, false))
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: MessageBean,
        position: Int
    ) {
        (holder as ViewHolder).itemView.apply {
            ivFace.let {
                GlideUtitls.loadPhoto(mContext, it, item.headImg, false)
            }
            tvName.text = item.realName
            tvContent.text = item.comment
            tvTime.text = item.addTime

            // Only the exact string "1" counts as read; any other value, including null, shows the
            // badge. Both branches set visibility, so a recycled row does not keep the last item's
            // state.
            if (item.isRead == "1") {
                tvCount.visibility = View.GONE
            }else {
                tvCount.visibility = View.VISIBLE
                // The badge shows the size of replyList, for example 3 replies gives "3", and a
                // null list shows "0".
                tvCount.text = "${item.replyList?.size ?: 0 }"
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
