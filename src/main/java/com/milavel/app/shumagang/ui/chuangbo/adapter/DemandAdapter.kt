/*
 * Binds Demand items into item_list_demand rows for a RecyclerView, using BaseRecyclerAdapter's
 * ONLY_FOOTER mode. onCreateDefaultViewHolder inflates a plain row, and onBindDefaultViewHolder
 * fills the title, salary, area and type/expected-time line. Each TextView is looked up by id on
 * every bind.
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
import com.milavel.app.shumagang.ui.chuangbo.bean.Demand
import com.milavel.base.basic.BaseRecyclerAdapter

class DemandAdapter(context: Context) : BaseRecyclerAdapter<Demand>(context, BaseRecyclerAdapter.ONLY_FOOTER) {


    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_list_demand, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Demand, position: Int) {
        val itemView: View = (holder as ViewHolder).itemView

        itemView.findViewById<TextView>(R.id.tv_title).text = item.title

        // isDigitsOnly("") is true, so an empty amount, or one past Int, must not reach parseInt
        if (item.money.toIntOrNull() != null && TextUtils.isDigitsOnly(item.money)){
            // Any digits-only value equal to zero, such as "0" or "00", shows the negotiable label
            // instead of an amount.
            if (Integer.valueOf(item.money) == 0){
                itemView.findViewById<TextView>(R.id.tv_salary).text = mContext.getString(R.string.label_salary_negotiable)
            }else{
                itemView.findViewById<TextView>(R.id.tv_salary).text = mContext.getString(R.string.label_salary_yuan_format, Integer.valueOf(item.money))
            }
        }else{
            // Amounts that are empty, beyond Int range or not all digits are shown exactly as received.
            itemView.findViewById<TextView>(R.id.tv_salary).text = item.money
        }

        itemView.findViewById<TextView>(R.id.tv_area).text = item.address

        itemView.findViewById<TextView>(R.id.tv_group).text = mContext.getString(R.string.label_expected_time_format, item.typeName, item.expectTime)

    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
