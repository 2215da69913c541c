/*
 * Turns a list of ActionBean items into rows with a photo and an address, and opens
 * ActionDetailActivity for the tapped row. Rows are inflated once in onCreateDefaultViewHolder and
 * filled again on each onBindDefaultViewHolder, which also replaces the row's click handler.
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
import com.milavel.app.shumagang.ui.service.activity.ActionDetailActivity
import com.milavel.app.shumagang.ui.service.bean.ActionBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class XiBuHaoWuActionHomeAdapter(context: Context) : BaseRecyclerAdapter<ActionBean>(context, 0) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_service_xbhw_action_home, parent, false)
        )
    }

    /**
     * The cast holds only for holders built by onCreateDefaultViewHolder; any other holder type
     * would throw ClassCastException.
     */
    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ActionBean,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            GlideUtitls.loadPhoto__(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.imgUrl, false)

            itemView.findViewById<TextView>(R.id.tvAddress).text = item.address

            // The listener captures this bind's item, and rebinding a recycled row replaces the
            // listener, so a tap opens the bean the row currently shows.
            itemView.setOnClickListener{
                val intent = Intent(mContext, ActionDetailActivity::class.java)
                // The bean itself is handed over as the "param" extra
                intent.putExtra("param", item)
                mContext.startActivity(intent)
            }

        }
    }
}
