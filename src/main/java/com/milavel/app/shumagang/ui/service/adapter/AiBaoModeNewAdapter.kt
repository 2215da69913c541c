/*
 * Fills item_service_aibao_mode_new rows from AiBaoBean items with a photo from imgUrl, a video
 * marker and the author name from uname. BaseRecyclerAdapter calls the create and bind methods.
 * The rows have no click handling.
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

class AiBaoModeNewAdapter @JvmOverloads constructor(context: Context, type: Int) :
    BaseRecyclerAdapter<AiBaoBean>(context, type) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_service_aibao_mode_new,
                parent, false
            )
        )

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: AiBaoBean,
        position: Int
    ) {
        // The cast holds because only this ViewHolder is ever created, and each view is found by
        // id on every bind.
        val itemView = (holder as ViewHolder).itemView
        GlideUtitls.loadPhoto(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.imgUrl, false)
        // A null or empty vedioUrl hides the marker, since null == true is false. Setting both
        // states keeps recycled rows correct.
        if (item.vedioUrl?.isNotEmpty() == true) {
            itemView.findViewById<ImageFilterView>(R.id.ivVideo).visible()
        } else {
            itemView.findViewById<ImageFilterView>(R.id.ivVideo).gone()
        }
        // The name shown is uname, so a null uname leaves the row without a name.
        itemView.findViewById<TextView>(R.id.tvName).text = item.uname
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
