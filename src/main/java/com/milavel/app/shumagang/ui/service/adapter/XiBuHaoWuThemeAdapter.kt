/*
 * Shows ThemeBean items as image-only rows and opens ThemeDetailActivity for the tapped theme.
 * onCreateDefaultViewHolder inflates item_service_xbhw_theme, and onBindDefaultViewHolder loads
 * logoUrl into ivPhoto and sets the row's click handler.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.ThemeDetailActivity
import com.milavel.app.shumagang.ui.service.bean.ThemeBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class XiBuHaoWuThemeAdapter(context: Context) : BaseRecyclerAdapter<ThemeBean>(context, 0) {
    /**
     * Keeps no view references; the single image view is looked up by id on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_service_xbhw_theme, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ThemeBean,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            GlideUtitls.loadPhoto__(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.logoUrl, false)

            itemView.setOnClickListener{
                // Only the theme id travels in the Intent under "param"; no other field of the
                // bean reaches the detail screen this way.
                val intent = Intent(mContext, ThemeDetailActivity::class.java)
                // A null id is still sent as a null extra, so the detail screen receives the
                // "param" key either way.
                intent.putExtra("param", item.id)
                // No new-task flag is set, so the launch relies on mContext being an Activity
                // context.
                mContext.startActivity(intent)
            }
        }

    }
}
