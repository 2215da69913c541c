/*
 * Lays out detail images in item_list_detail_pic rows at a fixed 335dp width. Each row's height
 * comes from the image's own aspect ratio, so the photo box matches the picture before GlideUtitls
 * loads it.
 */
package com.milavel.app.shumagang.ui.chuangbo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.chuangbo.bean.Img
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.TDevice

class DetailPicAdapter(context: Context) : BaseRecyclerAdapter<Img>(context, 0) {


    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_list_detail_pic, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Img, position: Int) {
        val itemView = (holder as ViewHolder).itemView

        val layoutParams = itemView.findViewById<ImageView>(R.id.iv_item).layoutParams

        val imgWidth = TDevice.dipToPx(mContext.resources, 335f)

        // fall back to 16:9 when the image size is unknown
        val ratio = if (item.width == 0 || item.height == 0) 16.0 / 9.0 else item.width.toDouble() / item.height.toDouble()

        layoutParams.width = imgWidth
        // Height is the width divided by the width/height ratio, truncated by toInt. With a 1005
        // px width, a 1200x800 image gives ratio 1.5 and a height of 670 px. An unknown size gives
        // 1005 / (16/9) ≈ 565.3, so 565.
        layoutParams.height = (imgWidth / ratio).toInt()
        itemView.findViewById<ImageView>(R.id.iv_item).layoutParams = layoutParams

        GlideUtitls.loadPhoto(mContext, itemView.findViewById<ImageView>(R.id.iv_item), item.imgUrl, false)


    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
