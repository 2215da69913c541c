/*
 * Binds Business items into rows of a VLayout section. Each row inflates item_list_home_business,
 * shows the item's picture, title and abstract, and opens CloudBusinessActivity on tap. The item's
 * id, title and abstract are packed into a BusinessParams extra under the key "param", so the
 * receiving screen must read it with that same key.
 */
package com.milavel.app.shumagang.ui.business.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.business.bean.Business
import com.milavel.app.shumagang.ui.cloud.activity.BusinessParams
import com.milavel.app.shumagang.ui.cloud.activity.CloudBusinessActivity
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class HomeBusinessAdapter(
        context: Context?,
        helper: LayoutHelper) : BaseVLayoutRecyclerAdapter<Business>(context, helper, BaseVLayoutRecyclerAdapter.ONLY_FOOTER) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_list_home_business, parent, false)
        return ViewHolder(layoutView)
    }

    /**
     * Looks up the row's views on every bind rather than caching them in the holder.
     */
    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Business, position: Int) {
        (holder as ViewHolder).also {
            with(it.itemView) {

                GlideUtitls.loadPhoto__(mContext, this.findViewById<ImageView>(R.id.iv_item), item.picUrl, false)

                findViewById<TextView>(R.id.tv_title).text = item.title
                findViewById<TextView>(R.id.tv_info).text = item.abstracts
            }

            // The listener is replaced on each bind, so it captures the item currently bound to
            // this row, not one left over from recycling.
            holder.itemView.setOnClickListener {
                val intent = Intent(mContext, CloudBusinessActivity::class.java)
                intent.putExtra("param", BusinessParams(item.id, item.title, item.abstracts))
                mContext.startActivity(intent)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
