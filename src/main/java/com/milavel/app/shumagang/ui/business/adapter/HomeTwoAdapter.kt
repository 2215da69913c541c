/*
 * Renders string items as section headers in a VLayout list and picks each header's icon by
 * matching the item against three label strings from resources. Only the hot courses header shows
 * the tv_course_all link, which opens CourseListActivity; the other two hide it. Items are
 * compared by text, so they must equal the resource strings in the current locale.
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
import com.milavel.app.shumagang.ui.course.activity.CourseListActivity
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter

class HomeTwoAdapter(
        context: Context?,
        helper: LayoutHelper) : BaseVLayoutRecyclerAdapter<String>(context, helper, BaseVLayoutRecyclerAdapter.NEITHER) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_list_home_two, parent, false)
        return ViewHolder(layoutView)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: String, position: Int) {


        (holder as ViewHolder).also {
            with(it.itemView) {
                // Branches are checked in order against freshly loaded strings. An item that
                // matches none leaves the icon, the link's visibility and its listener as they
                // were.
                when (item) {
                    mContext.getString(R.string.label_hot_courses) -> {
                        holder.itemView.findViewById<ImageView>(R.id.iv_course_label).setImageResource(R.mipmap.ic_home_course_label)
                        holder.itemView.findViewById<TextView>(R.id.tv_course_all).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.tv_course_all).setOnClickListener {
                            mContext.startActivity(Intent(mContext, CourseListActivity::class.java))
                        }
                    }
                    mContext.getString(R.string.label_smart_commerce) -> {
                        holder.itemView.findViewById<ImageView>(R.id.iv_course_label).setImageResource(R.mipmap.ic_home_business_label)
                        // GONE rather than INVISIBLE, so the hidden link takes no space in the
                        // header.
                        holder.itemView.findViewById<TextView>(R.id.tv_course_all).visibility = View.GONE
                    }
                    mContext.getString(R.string.label_west_digital_port) -> {
                        holder.itemView.findViewById<ImageView>(R.id.iv_course_label).setImageResource(R.mipmap.ic_home_sub_label)
                        holder.itemView.findViewById<TextView>(R.id.tv_course_all).visibility = View.GONE
                    }
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
