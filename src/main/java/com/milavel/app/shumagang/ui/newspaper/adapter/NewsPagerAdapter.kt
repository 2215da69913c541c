/*
 * Binds NewsPager rows for a RecyclerView: each row shows the item's dataTitle in tvDate and holds
 * a nested list of that item's images. On every bind a fresh NewsPagerImgAdapter is built, filled
 * from item.imgList and attached to recyclerImg. Tapping an image opens NewsPagerDetailActivity
 * with a Params made from that image's date and type under the extra key "param".
 */
package com.milavel.app.shumagang.ui.newspaper.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.newspaper.activity.NewsPagerDetailActivity
import com.milavel.app.shumagang.ui.newspaper.bean.NewsPager
import com.milavel.base.basic.BaseRecyclerAdapter

class NewsPagerAdapter(context: Context, mode: Int)
    : BaseRecyclerAdapter<NewsPager>(context, mode) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_newspager, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: NewsPager, position: Int) {
        (holder as ViewHolder).itemView.apply {
            val txt = item.dataTitle.toString()
            // Long date titles are split over two lines
            if (txt.length>6){
                val firstLine = txt.substring(0,5)
                val secondLine = txt.substring(5)
                findViewById<TextView>(R.id.tvDate).text = "$firstLine\n$secondLine"
            }else{
                findViewById<TextView>(R.id.tvDate).text = txt
            }

            val imgAdapter = NewsPagerImgAdapter(mContext)
            val imgList =item.imgList
            findViewById<RecyclerView>(R.id.recyclerImg).adapter = imgAdapter
            // When imgList is null, the nested list keeps an empty adapter and gets no click
            // listener.
            imgList?.let {
                imgAdapter.addAll(it)
                // Here position is the tapped image's index inside imgList, not this row's
                // position.
                imgAdapter.setOnItemClickListener { position, _ ->
                    val param = NewsPagerDetailActivity.Params(imgList[position].date
                        ,imgList[position].type)
                    mContext.startActivity(
                        Intent(mContext,NewsPagerDetailActivity::class.java).putExtra("param",param)
                    )
                }
            }

        }
    }
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
}
