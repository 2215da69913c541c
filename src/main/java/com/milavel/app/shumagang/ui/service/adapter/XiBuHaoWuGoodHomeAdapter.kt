/*
 * Shows GoodBean items as rows with a photo, a current price and a struck-through original price.
 * onCreateDefaultViewHolder inflates item_service_xbhw_goods_home, and onBindDefaultViewHolder
 * writes each field into it by view id.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.bean.GoodBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class XiBuHaoWuGoodHomeAdapter(context: Context) : BaseRecyclerAdapter<GoodBean>(context, 0) {
    /**
     * Keeps no view references, so tvOldPrice is looked up twice on every bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_service_xbhw_goods_home, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: GoodBean,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            GlideUtitls.loadPhoto__(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.picUrl, false)

            // Prices get a ￥ prefix by string concatenation, so a price of 19.9 shows as ￥19.9,
            // and a null one would show as ￥null.
            itemView.findViewById<TextView>(R.id.tvPrice).text = "￥"+item.price
            // The old price view is also struck through below; OR-ing the flag is idempotent, so
            // repeated binds of a recycled row leave its paint unchanged.
            itemView.findViewById<TextView>(R.id.tvOldPrice).text = "￥"+item.originalPrice
            // Strike-through is added to the existing paint flags, so anti-aliasing stays.
            itemView.findViewById<TextView>(R.id.tvOldPrice).paint.run { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }

            itemView.setOnClickListener{

            }
        }
    }
}
