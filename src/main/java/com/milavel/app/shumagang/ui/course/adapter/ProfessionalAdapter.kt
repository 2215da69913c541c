/*
 * Lists CommonType entries in rows from item_list_course_professional, filled from each entry's
 * logo URL, type name and summary. BaseRecyclerAdapter drives row creation and binding, and this
 * adapter passes it ONLY_FOOTER. Only the query button responds to taps, and it opens
 * JobDetailActivity for the entry's id.
 */
package com.milavel.app.shumagang.ui.course.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.room.CommonType
import com.milavel.app.shumagang.ui.service.activity.JobDetailActivity
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

import kotlinx.android.synthetic.main.item_list_course_professional.view.*

class ProfessionalAdapter(context: Context?) : BaseRecyclerAdapter<CommonType>(context, BaseRecyclerAdapter.ONLY_FOOTER) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_list_course_professional, parent, false)
        return ViewHolder(view)
    }

    // The cast is valid because onCreateDefaultViewHolder always returns this adapter's
    // ViewHolder.
    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: CommonType, position: Int) {
        (holder as ViewHolder).itemView.run {
            GlideUtitls.loadPhoto(mContext, iv_item, item.logoUrl, false)
            tv_title.text = item.typeName
            tv_info.text = item.abstracts
            bt_query.setBackgroundResource(R.mipmap.ic_round_button)
            // The listener sits on bt_query alone, so taps elsewhere on the row do nothing. It is
            // replaced on each bind, so recycled rows open the entry now bound to them.
            bt_query.setOnClickListener {
                val intent = Intent(mContext, JobDetailActivity::class.java)
                // JobDetailActivity reads the id under the key "param".
                intent.putExtra("param", item.id)
                mContext.startActivity(intent)
            }
        }
    }

}
