/*
 * Lists Job items as rows with a logo, a title and a short text, and opens JobDetailActivity with
 * the tapped job's id. onCreateDefaultViewHolder inflates item_service_xzj_job, and
 * onBindDefaultViewHolder fills ivLogo, tvName and tvDesc and attaches the click handler.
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
import com.milavel.app.shumagang.ui.course.bean.Job
import com.milavel.app.shumagang.ui.service.activity.JobDetailActivity
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

class XinzhiJiaoJobAdapter(context: Context) : BaseRecyclerAdapter<Job>(context, 0) {
    /**
     * Keeps no view references, so each bind finds ivLogo, tvName and tvDesc by id again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_service_xzj_job, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Job,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            GlideUtitls.loadPhoto__(mContext, itemView.findViewById<ImageFilterView>(R.id.ivLogo), item.picUrl, false)

            // The title field goes into tvName and abstracts into tvDesc, so this layout must
            // provide these ids rather than the ivPhoto and tvTitle used by the other rows.
            itemView.findViewById<TextView>(R.id.tvName).text = item.title
            itemView.findViewById<TextView>(R.id.tvDesc).text = item.abstracts

            itemView.setOnClickListener{
                val intent = Intent(mContext, JobDetailActivity::class.java)
                intent.putExtra("param", item.id)
                mContext.startActivity(intent)
            }
        }

    }
}
