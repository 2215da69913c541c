/*
 * Shows a conversation of MessageBean rows, placing each message on the right or left depending on
 * whether its userId matches the signed-in user's id. getItemViewType picks the side,
 * onCreateDefaultViewHolder inflates the matching layout, and onBindDefaultViewHolder asks
 * getItemViewType again to choose which synthetic views to fill. All three must agree on the 10
 * and 11 codes.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.ui.service.bean.MessageBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import kotlinx.android.synthetic.main.item_message_detail_left.view.*
import kotlinx.android.synthetic.main.item_message_detail_right.view.*

class MessageDetailAdapter(context: Context, mode: Int) : BaseRecyclerAdapter<MessageBean>(context, mode) {

    // 10: message of the current user (right side), 11: message of the other side (left side)
    override fun getItemViewType(position: Int): Int {
        // The header and footer slots that BEHAVIOR_MODE enables are marked first, so getItem is
        // reached only for data rows.
        return if (position == 0 && (BEHAVIOR_MODE == ONLY_HEADER || BEHAVIOR_MODE == BOTH_HEADER_FOOTER))
            VIEW_TYPE_HEADER
        else if (position + 1 == itemCount && (BEHAVIOR_MODE == ONLY_FOOTER || BEHAVIOR_MODE == BOTH_HEADER_FOOTER))
            VIEW_TYPE_FOOTER
        else if (getItem(position).userId != userId)
            // The check uses != (equals), so ids that are equal in value count as the same sender.
            11
        else 10
    }

    override fun onCreateDefaultViewHolder(
        parent: ViewGroup?,
        type: Int
    ): RecyclerView.ViewHolder {
        // Every type other than 10 inflates the left layout.
        if (type == 10) {
            return ViewHolder(mInflater.inflate(R.layout.item_message_detail_right, parent, false))
        } else {
            return ViewHolder(mInflater.inflate(R.layout.item_message_detail_left, parent, false))
        }
    }

    // Read from AccountHelper once, on first use in getItemViewType, and kept for this adapter's
    // lifetime, so a later account change is not seen by this instance.
    private val userId by lazy { AccountHelper.getUserId() }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder?,
        item: MessageBean,
        position: Int
    ) {
        // The type is recomputed, not taken from the holder, and must give the same value used at
        // creation; otherwise the other layout's views would be looked up in this holder.
        val viewType = getItemViewType(position)
        if (viewType == 10) {
            (holder as ViewHolder).itemView.apply {
                ivFaceRight.let {
                    GlideUtitls.loadPhoto(mContext, it, item.headImg, false)
                }
                tvContentRight.text = item.comment
            }
        } else {
            (holder as ViewHolder).itemView.apply {
                ivFaceLeft.let {
                    GlideUtitls.loadPhoto(mContext, it, item.headImg, false)
                }
                tvContentLeft.text = item.comment
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
