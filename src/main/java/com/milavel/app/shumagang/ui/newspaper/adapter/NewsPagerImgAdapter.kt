/*
 * Binds NewsPagerImg items into item_newspager_img cells, loading each item's picUrl into the
 * ivPhoto ImageFilterView through GlideUtitls.loadPhoto. NewsPagerAdapter creates one of these for
 * each row and adds the click listener that opens the detail screen.
 */
package com.milavel.app.shumagang.ui.newspaper.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPagerImg
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class NewsPagerImgAdapter(context: Context)
    : BaseRecyclerAdapter<NewsPagerImg>(context, 0) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_newspager_img, parent, false)
        return ViewHolder(view)
    }
    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: NewsPagerImg, position: Int) {
        (holder as ViewHolder).itemView.apply {
            val iv = findViewById<ImageFilterView>(R.id.ivPhoto)
            // The image is loaded again on every bind, so a recycled cell shows the picture of its
            // current item.
            GlideUtitls.loadPhoto(mContext,iv,item.picUrl,false)
        }
    }
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
