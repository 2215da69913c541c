/*
 * Binds each CommonType to a round button in a grid and highlights one position. A tap moves the
 * highlight, posts the tapped item on the default EventBus for any subscriber, and redraws every
 * row so the old highlight clears.
 */
package com.milavel.app.shumagang.ui.chuangbo.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.room.CommonType
import com.milavel.base.basic.BaseRecyclerAdapter

import org.greenrobot.eventbus.EventBus

class BusinessDialogAdapter(context: Context) : BaseRecyclerAdapter<CommonType>(context, 0) {

    /**
     * Starts at 0, so the first entry shows as selected before any tap.
     */
    private var mSelectedIndex: Int = 0

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_list_dialog_business, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: CommonType,
        position: Int
    ) {

        holder as ViewHolder

        // The item layout's root view must be a QMUIRoundButton, or this cast throws.
        val btn = holder.itemView as QMUIRoundButton
        btn.text = item.typeName
        btn.isSelected = mSelectedIndex == position

        holder.itemView.setOnClickListener {

            mSelectedIndex = position
            EventBus.getDefault().post(item)

            // Rebinding every row is what clears the previous button and marks the new one.
            notifyDataSetChanged()
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
