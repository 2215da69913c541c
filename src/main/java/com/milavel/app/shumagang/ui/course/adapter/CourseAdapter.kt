/*
 * Binds Course items into rows inflated from item_list_home_course. BaseRecyclerAdapter calls the
 * create and bind hooks below and supplies mContext, and this adapter passes it the ONLY_FOOTER
 * flag. The rows set no click listener, so tapping a course here does nothing.
 */
package com.milavel.app.shumagang.ui.course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.course.bean.Course
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

import kotlinx.android.synthetic.main.item_list_home_course.view.*

class CourseAdapter(context: Context?) : BaseRecyclerAdapter<Course>(context, BaseRecyclerAdapter.ONLY_FOOTER) {
    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which attaches the row itself.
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
            // The background is set again on every bind, so a recycled row always shows this
            // drawable.
            bt_query.setBackgroundResource(R.mipmap.ic_round_button)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
