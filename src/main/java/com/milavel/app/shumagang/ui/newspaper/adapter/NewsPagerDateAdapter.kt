/*
 * Shows day labels in tvText of item_newspager_rili, drawing days found in listSelect in black and
 * all others, empty cells included, in grey.
 */
package com.milavel.app.shumagang.ui.newspaper.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.base.basic.BaseRecyclerAdapter

class NewsPagerDateAdapter(context: Context)
    : BaseRecyclerAdapter<String>(context, 0) {

    /**
     * Holds two-digit, zero-padded day strings to highlight; assigning a new list does not rebind
     * rows already shown.
     */
    var listSelect :List<String> = listOf()

    override fun onCreateDefaultViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_newspager_rili, parent, false)
        return ViewHolder(view)
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: String, position: Int) {
        (holder as ViewHolder).itemView.apply {
            findViewById<TextView>(R.id.tvText).apply{
                setTextSize(13f)
            }
            findViewById<TextView>(R.id.tvText).text = item

            // Days contained in listSelect are shown highlighted
            if(item.isNotEmpty()){
                // Pads the day to two digits so it can match listSelect entries: "5" becomes "05",
                // while "12" stays "12".
                val d=String.format("%02d",item.toInt())
                if (listSelect.contains(d)){
                    findViewById<TextView>(R.id.tvText).setTextColor(Color.parseColor("#000000"))
                    // Because apply is inline, this return leaves onBindDefaultViewHolder itself,
                    // so the grey colour below is skipped.
                    return
                }

            }
            // Set on every other bind so that a recycled view which was black before does not stay
            // black.
            findViewById<TextView>(R.id.tvText).setTextColor(Color.parseColor("#AAAAAA"))

        }

    }
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)

}
