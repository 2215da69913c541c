/*
 * Lists Merchant items as rows with an image and a title, and opens MerchantActivity for the
 * tapped merchant. onCreateDefaultViewHolder inflates item_service_xzj_smg, and
 * onBindDefaultViewHolder loads the image, sets the title and builds a click handler that packs
 * the merchant into one string extra.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.merchant.activity.MerchantActivity
import com.milavel.app.shumagang.ui.merchant.bean.Merchant
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class XinzhiJiaoSmgAdapter(context: Context) : BaseRecyclerAdapter<Merchant>(context, 0) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_service_xzj_smg, parent, false)
        )
    }

    /**
     * The cast holds only for holders from onCreateDefaultViewHolder.
     */
    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Merchant,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            GlideUtitls.loadPhoto__(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.applyId, false)
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title

            itemView.setOnClickListener{
                // The merchant is passed as "id|title"
                val param = "${item.id}|${item.title}"
                val intent = Intent(mContext, MerchantActivity::class.java)
                intent.putExtra("param", param)
                mContext.startActivity(intent)
            }
        }

    }
}
