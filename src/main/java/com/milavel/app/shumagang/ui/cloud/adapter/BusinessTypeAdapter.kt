/*
 * Lists product categories and marks one row as selected with a blue bar drawn at the left of its
 * text. mIndex holds the selected position, and assigning it redraws every row.
 */
package com.milavel.app.shumagang.ui.cloud.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.room.CommonType
import com.milavel.base.basic.BaseRecyclerAdapter

/**
 * 云产品分类
 */
class BusinessTypeAdapter(context: Context) : BaseRecyclerAdapter<CommonType>(context, 0) {

    /**
     * Starts at 0, so the first row is marked until another index is set.
     */
    var mIndex = 0
        set(value) {
            field = value
            // Redraws all rows so the old selection loses its bar and the new one gains it.
            notifyDataSetChanged()
        }

    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_business_type, parent, false))
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: CommonType, position: Int) {
        val viewHolder = holder as ViewHolder

        viewHolder.itemView.findViewById<TextView>(R.id.tv_type).text = item.typeName
        val drawable: Drawable? = if (mIndex == position)
            mContext.resources.getDrawable(R.drawable.vertical_40_blue_bg)
        else
            null
        viewHolder.itemView.findViewById<TextView>(R.id.tv_type).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
