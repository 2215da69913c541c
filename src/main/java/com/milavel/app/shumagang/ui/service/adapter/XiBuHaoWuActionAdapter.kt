/*
 * Shows ActionBean entries as a photo with an address, and opens ActionDetailActivity for the
 * tapped entry, passing the whole bean as the "param" extra.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.ActionDetailActivity
import com.milavel.app.shumagang.ui.service.bean.ActionBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import kotlinx.android.synthetic.main.item_service_xbhw_action.view.*

class XiBuHaoWuActionAdapter(context: Context) : BaseRecyclerAdapter<ActionBean>(context, 0) {

    override fun onCreateDefaultViewHolder(
        parent: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_service_xbhw_action, parent, false))
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ActionBean,
        position: Int
    ) {
        (holder as ViewHolder).itemView.apply {
            ivPhoto.let {
                GlideUtitls.loadPhoto__(mContext, it, item.imgUrl, false)
            }
            tvAddress.text  = item.address
            // The listener is replaced on every bind and captures this bind's item, so a recycled
            // row opens the entry it now shows.
            holder.itemView.setOnClickListener {
                val intent = Intent(mContext, ActionDetailActivity::class.java)
                // The bean is stored under the key "param", so the detail screen must read that
                // same key; this putExtra overload compiles only because ActionBean is
                // Serializable or Parcelable.
                intent.putExtra("param", item)
                mContext.startActivity(intent)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
