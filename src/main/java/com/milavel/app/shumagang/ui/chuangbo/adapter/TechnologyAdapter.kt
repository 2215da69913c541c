/*
 * Binds Technology items into rows of item_list_technology on a BaseRecyclerAdapter built with
 * ONLY_FOOTER. Besides the title and address, each bind picks one of three salary texts based on
 * the money string and joins typeName, businessName and maturityName into one group line.
 */
package com.milavel.app.shumagang.ui.chuangbo.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.chuangbo.bean.Technology
import com.milavel.base.basic.BaseRecyclerAdapter

class TechnologyAdapter(context: Context) : BaseRecyclerAdapter<Technology>(context, BaseRecyclerAdapter.ONLY_FOOTER){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_technology, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Technology, position: Int) {
        holder as ViewHolder
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = item.title
        // Text that is not all digits, or no Int (empty, or beyond Int range), is shown unchanged,
        // so ranges or wording from the data reach the label as they are.
        if(!TextUtils.isDigitsOnly(item.money) || item.money.toIntOrNull() == null){
            holder.itemView.findViewById<TextView>(R.id.tv_salary).text = item.money
        }else if(item.money.toInt() == 0){
            holder.itemView.findViewById<TextView>(R.id.tv_salary).text = mContext.getString(R.string.label_salary_negotiable)
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_salary).text = mContext.getString(R.string.label_salary_format, item.money.toInt())
        }
        holder.itemView.findViewById<TextView>(R.id.tv_area).text = item.address
        // The three names are separated by two spaces, a bar and two spaces, giving text such as
        // "A  |  B  |  C".
        holder.itemView.findViewById<TextView>(R.id.tv_group).text = item.typeName + "  |  " + item.businessName + "  |  " + item.maturityName
    }
}
