/*
 * Shows Course items as one section of a vlayout-based list, placed by the LayoutHelper passed to
 * the constructor, with the NEITHER flag given to BaseVLayoutRecyclerAdapter. Each row uses the
 * same layout as the plain course list and shows the image, title and summary. Tapping anywhere on
 * the row opens CourseDetailActivity for that course.
 */
package com.milavel.app.shumagang.ui.course.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.course.activity.CourseDetailActivity
import com.milavel.app.shumagang.ui.course.bean.Course
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

import kotlinx.android.synthetic.main.item_list_home_course.view.*

class HomeCourseAdapter(context: Context?,helper: LayoutHelper) : BaseVLayoutRecyclerAdapter<Course>(context, helper, BaseVLayoutRecyclerAdapter.NEITHER) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val  view = LayoutInflater.from(mContext).inflate(R.layout.item_list_home_course, parent, false)
        return ViewHolder(view)
    }

    // The cast is valid because onCreateDefaultViewHolder always returns this adapter's
    // ViewHolder.
    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: Course, position: Int) {
        (holder as ViewHolder).itemView.run {
            GlideUtitls.loadPhoto(mContext,iv_item,item.picUrl, false)
            tv_title.text = item.title
            tv_info.text = item.abstracts
            bt_query.setBackgroundResource(R.mipmap.ic_round_button)
            // The listener covers the whole row and is replaced on every bind, so a recycled row
            // opens the course now bound to it and not an earlier one.
            setOnClickListener {
                val intent = Intent(mContext, CourseDetailActivity::class.java)
                // CourseDetailActivity receives the id under the key "param".
                intent.putExtra("param", item.id)
                mContext.startActivity(intent)
            }
        }
    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
