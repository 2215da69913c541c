/*
 * Lists the user's channels. In edit mode each removable row shows a close icon. Tapping it first
 * reports the channel to the optional listener and then removes that row from the adapter. Rows
 * whose id is "-1" or "6" get a different background and no icon in either mode. setIsEditInfo
 * switches the mode and rebinds every row, so the icons appear or disappear at once.
 */
package com.milavel.app.shumagang.ui.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.room.NewsChannel
import com.milavel.base.basic.BaseRecyclerAdapter

class NewsChannelMyAdapter(context: Context?) : BaseRecyclerAdapter<NewsChannel>(context, 0) {

    var isEdit: Boolean = false
    /**
     * May be null; the row is still removed on tap, but no one is told.
     */
    private var onItemViewClickListener: OnItemViewClickListener? = null

    override fun onCreateDefaultViewHolder(parent: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_channel, parent, false)
        return ViewHolder(itemView)
    }

    fun setIsEditInfo(edit: Boolean) {
        this.isEdit = edit
        notifyDataSetChanged()
    }

    override fun onBindDefaultViewHolder(viewHolder: RecyclerView.ViewHolder?, item: NewsChannel?, position: Int) {
        viewHolder as ViewHolder
        if (item != null) {
            viewHolder.itemView.findViewById<TextView>(R.id.tvText).text = item.title
            // Channels "-1" and "6" never show the remove button
            if (item.id == "-1" || item.id == "6") {
                // Both branches set the background and the icon visibility, because a recycled row
                // may still hold another channel's state.
                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.llLayout).setBackgroundResource(R.drawable.backg_bg)
                viewHolder.itemView.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
            } else {
                if (isEdit) {
                    val ivClose = viewHolder.itemView.findViewById<ImageView>(R.id.ivClose)
                    ivClose.visibility = View.VISIBLE
                    // The listener runs before removeItem, so at that moment the item is still at
                    // the position captured when the row was bound.
                    ivClose.setOnClickListener {
                        onItemViewClickListener?.onItemClick(position, item)
                        removeItem(position)
                    }

                } else {
                    // Hidden outside edit mode, because a recycled row may still show the icon
                    // from an earlier bind.
                    viewHolder.itemView.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                }
                viewHolder.itemView.findViewById<ConstraintLayout>(R.id.llLayout).setBackgroundResource(R.drawable.xian_bg)
            }
        }
    }

    /**
     * Passing null detaches the listener; removal on tap still happens.
     */
    fun setOnItemViewClickListener(onItemViewClickListener: OnItemViewClickListener?) {
        this.onItemViewClickListener = onItemViewClickListener
    }

    interface OnItemViewClickListener {
        fun onItemClick(position: Int, item: NewsChannel)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
