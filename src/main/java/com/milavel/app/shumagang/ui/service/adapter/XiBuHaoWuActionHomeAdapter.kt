package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.ActionDetailActivity
import com.milavel.app.shumagang.ui.service.bean.ActionBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls

import java.io.Serializable

/**
 * Lists ActionBean items; tapping a row opens ActionDetailActivity with the tapped bean under the
 * "param" extra.
 */
class XiBuHaoWuActionHomeAdapter(context: Context) : BaseRecyclerAdapter<ActionBean>(context, 0) {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext)
                .inflate(R.layout.item_service_xbhw_action_home, parent, false)
        )
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: ActionBean,
        position: Int
    ) {
        (holder as ViewHolder).apply {
            GlideUtitls.loadPhoto__(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.imgUrl, false)

            itemView.findViewById<TextView>(R.id.tvAddress).text = item.address

            itemView.setOnClickListener{
                val intent = Intent(mContext, ActionDetailActivity::class.java)
                // The bean itself is handed over as the "param" extra, typed by its runtime class
                val param: Any = item
                // Branch order matters: the first matching type picks the putExtra overload, so
                // Serializable is checked before Bundle and Parcelable, and a bean that is neither
                // Serializable nor Parcelable reaches the else branch and throws.
                when (param) {
                    is Int -> intent.putExtra("param", param)
                    is Long -> intent.putExtra("param", param)
                    is CharSequence -> intent.putExtra("param", param)
                    is Float -> intent.putExtra("param", param)
                    is Double -> intent.putExtra("param", param)
                    is Char -> intent.putExtra("param", param)
                    is Short -> intent.putExtra("param", param)
                    is Boolean -> intent.putExtra("param", param)
                    is Serializable -> intent.putExtra("param", param)
                    is Bundle -> intent.putExtra("param", param)
                    is Parcelable -> intent.putExtra("param", param)
                    is Array<*> -> {
                        // Only object arrays of CharSequence, String or Parcelable are accepted
                        // here; any other element type throws instead of being put into the
                        // intent.
                        if (param.isArrayOf<CharSequence>() || param.isArrayOf<String>() || param.isArrayOf<Parcelable>()) {
                            intent.putExtra("param", param as Serializable)
                        } else {
                            throw RuntimeException("Intent extra param has wrong type " + param.javaClass.name)
                        }
                    }
                    is IntArray -> intent.putExtra("param", param)
                    is LongArray -> intent.putExtra("param", param)
                    is FloatArray -> intent.putExtra("param", param)
                    is DoubleArray -> intent.putExtra("param", param)
                    is CharArray -> intent.putExtra("param", param)
                    is ShortArray -> intent.putExtra("param", param)
                    is BooleanArray -> intent.putExtra("param", param)
                    else -> throw RuntimeException("Intent extra param has wrong type " + param.javaClass.name)
                }
                // The adapter's context starts the activity, so a non-Activity context needs a
                // new-task flag that is not set here.
                mContext.startActivity(intent)
            }

        }
    }
}
