/*
 * Lists TypeBean options in a popup, marking the one whose id equals selectId with a selected icon
 * and showing the viewXian view on every row but the first.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.bean.TypeBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.kotlin.drawableImg
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visible
import kotlinx.android.synthetic.main.item_popwindow_type.view.*

class PopwindowTypeAdapter(context: Context) : BaseRecyclerAdapter<TypeBean>(context, 0) {

    // Empty by default and only read during binding, so after changing it the caller must refresh
    // the list for the mark to move.
    var selectId = ""
    override fun onCreateDefaultViewHolder(
        parent: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_popwindow_type, parent, false))
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: TypeBean,
        position: Int
    ) {
        (holder as ViewHolder).itemView.apply {
            tvText.text = item.title
            tvText.drawableImg(
                4,
                if (item.id == selectId) R.mipmap.ic_aibao_selected else null)

            // The first row hides viewXian; both branches set it, so a recycled row is reset.
            if (position == 0) {
                viewXian.gone()
            }else {
                viewXian.visible()
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
