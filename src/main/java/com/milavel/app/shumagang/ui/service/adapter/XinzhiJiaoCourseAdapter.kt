/*
 * Lists Course items as rows with a picture and a title, and opens CourseDetailActivity for the
 * tapped course. Inflation happens once per holder in onCreateDefaultViewHolder, and
 * onBindDefaultViewHolder fills the views from picUrl and title and sets the click handler.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.course.activity.CourseDetailActivity
import com.milavel.app.shumagang.ui.course.bean.Course
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class XinzhiJiaoCourseAdapter(context: Context) : BaseRecyclerAdapter<Course>(context, 0) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_service_xzj_course, parent, false)
        )
    }

    /**
     * The cast holds only for holders built by onCreateDefaultViewHolder; another holder type
     * would throw ClassCastException.
     */
    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Course,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            GlideUtitls.loadPhoto__(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.picUrl, false)

            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title

            itemView.setOnClickListener{
                val intent = Intent(mContext, CourseDetailActivity::class.java)
                // Only the course id is sent, under the same "param" key that the other adapters
                // here use.
                intent.putExtra("param", item.id)
                mContext.startActivity(intent)
            }
        }

    }
}
