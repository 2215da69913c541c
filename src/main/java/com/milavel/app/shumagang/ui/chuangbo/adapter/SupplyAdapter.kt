/*
 * Binds Supply items into rows of item_list_supply using the same create-then-bind pattern on a
 * BaseRecyclerAdapter built with ONLY_FOOTER. Each bind sets the company name, address and
 * business name as text, formats the results count through a string resource, and loads logoImg
 * into a rounded image view through GlideUtitls.
 */
package com.milavel.app.shumagang.ui.chuangbo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.chuangbo.bean.Supply
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class SupplyAdapter(context: Context) : BaseRecyclerAdapter<Supply>(context, BaseRecyclerAdapter.ONLY_FOOTER){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_supply, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Supply, position: Int) {
        holder as ViewHolder
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.companyName
        holder.itemView.findViewById<TextView>(R.id.tv_area).text = item.address
        holder.itemView.findViewById<TextView>(R.id.tv_type).text = item.businessName
        // resultsCount is converted to Int so the format arguments get an integer; for example, a
        // count of 3 fills label_achievement_format with 3.
        holder.itemView.findViewById<TextView>(R.id.tv_achievement).text = mContext.getString(R.string.label_achievement_format, item.resultsCount.toInt())
        GlideUtitls.loadPhoto(mContext,holder.itemView.findViewById<QMUIRadiusImageView>(R.id.iv_item), item.logoImg,false)
    }
}
