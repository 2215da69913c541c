/*
 * Feeds Merchant items into a vlayout section, inflating one item layout per row. Binding loads
 * the image from applyId and sets the title. Tapping a row opens MerchantActivity with id and
 * title packed into a single extra.
 */
package com.milavel.app.shumagang.ui.merchant.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.merchant.activity.MerchantActivity
import com.milavel.app.shumagang.ui.merchant.bean.Merchant
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class HomeSubAdapter(
    context: Context?,
    helper: LayoutHelper,
) : BaseVLayoutRecyclerAdapter<Merchant>(context, helper, BaseVLayoutRecyclerAdapter.NEITHER) {

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.item_list_home_sub, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Merchant, position: Int) {
        // The cast holds because onCreateDefaultViewHolder only creates this ViewHolder type.
        holder as ViewHolder
        with(holder.itemView) {
            findViewById<ImageView>(R.id.iv_item).apply {
                // The image is keyed by applyId, not id.
                GlideUtitls.loadPhoto__(mContext, this, item.applyId, false)
            }
            findViewById<TextView>(R.id.tv_title).apply {
                text = item.title
            }
            holder.itemView.setOnClickListener {
                Intent(mContext, MerchantActivity::class.java).apply {
                    // Joined with "|": id "12" and title "Cafe" give "12|Cafe".
                    putExtra("param", "${item.id}|${item.title}")
                }.also {
                    mContext.startActivity(it)
                }
            }
        }
    }

    /**
     * Keeps no view references, so child views are looked up on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
