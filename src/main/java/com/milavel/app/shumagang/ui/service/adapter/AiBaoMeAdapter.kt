/*
 * Shows AiBaoBean items as RecyclerView rows built from item_service_aibao_my_new.
 * BaseRecyclerAdapter calls onCreateDefaultViewHolder to inflate each row and
 * onBindDefaultViewHolder to fill it. Each bind sets a top label, a photo and a video marker from
 * the bean, and the rows have no click handling.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visible

class AiBaoMeAdapter @JvmOverloads constructor(context: Context, type: Int) :
    BaseRecyclerAdapter<AiBaoBean>(context, type) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_service_aibao_my_new,
                parent, false
            )
        )

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: AiBaoBean,
        position: Int
    ) {
        // The cast holds because onCreateDefaultViewHolder only creates this ViewHolder. Views are
        // looked up by id on every bind rather than being cached in the holder.
        val itemView = (holder as ViewHolder).itemView
        // Only isHot equal to 1 shows the label; 0 or any other value hides it. Both branches set
        // visibility, so a recycled row never keeps an earlier label.
        itemView.findViewById<TextView>(R.id.tvTop).visibility =
            if (item.isHot == 1) View.VISIBLE else View.GONE
        GlideUtitls.loadPhoto(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.imgUrl, false)
        // A null vedioUrl and an empty one both hide the marker, because the safe call yields null
        // and null == true is false.
        if (item.vedioUrl?.isNotEmpty() == true) {
            itemView.findViewById<ImageFilterView>(R.id.ivVideo).visible()
        } else {
            itemView.findViewById<ImageFilterView>(R.id.ivVideo).gone()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
