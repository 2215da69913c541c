/*
 * Binds SolutionList items into list rows: onCreateDefaultViewHolder inflates
 * item_list_solution_layout into a plain ViewHolder, and onBindDefaultViewHolder writes the item's
 * title and brief into the row's two text views. Both methods override hooks of
 * BaseRecyclerAdapter, which is built here with ONLY_FOOTER and supplies mContext.
 */
package com.milavel.app.shumagang.ui.chuangbo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.chuangbo.bean.SolutionList
import com.milavel.base.basic.BaseRecyclerAdapter

class SolutionAdapter(context: Context) : BaseRecyclerAdapter<SolutionList>(context, BaseRecyclerAdapter.ONLY_FOOTER){

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_list_solution_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: SolutionList, position: Int) {
        // The cast succeeds for holders returned by onCreateDefaultViewHolder; any other holder
        // type throws ClassCastException.
        holder as ViewHolder
        holder.itemView.findViewById<TextView>(R.id.title).text = item.title
        holder.itemView.findViewById<TextView>(R.id.description).text = item.brief
    }
}
