/*
 * Shows CommonType entries as tappable rows, each with a logo and a name, and opens
 * AiBaoAddActivity for the tapped entry. The base adapter is built with view type 0 and drives the
 * create and bind steps. The click handler passes the item's id and flag to the next screen in one
 * string extra.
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
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.ui.service.activity.AiBaoAddActivity
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class AiBaoModeAdapter @JvmOverloads constructor(context: Context) :
    BaseRecyclerAdapter<CommonType>(context, 0) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_service_aibao_mode,
                parent, false
            )
        )

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: CommonType,
        position: Int
    ) {
        val itemView = (holder as ViewHolder).itemView
        // The logo comes from logoUrl through loadPhoto__, not through the loadPhoto call used by
        // the sibling adapters.
        GlideUtitls.loadPhoto__(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.logoUrl, false)
        itemView.findViewById<TextView>(R.id.tvName).text = item.typeName
        // The listener is replaced on every bind. A recycled row therefore opens the screen for
        // the item it currently shows, which the closure captures as item.
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, AiBaoAddActivity::class.java)
            // Packs id and flag into one "id|flag" string, e.g. id 7 and flag 1 give "7|1"; the
            // receiver must split on the pipe.
            intent.putExtra("param", "${item.id}|${item.flag}")
            mContext.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
