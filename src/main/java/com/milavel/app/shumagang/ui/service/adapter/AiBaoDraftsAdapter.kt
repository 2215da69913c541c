/*
 * Lists draft `AiBaoBean` items. A draft whose video URL is empty shows a placeholder image and an
 * estimated-time text; otherwise it shows its picture. Partial rebinds whose payload equals the
 * progress view's id refresh only that time text, while an empty payload list falls back to the
 * base class's full bind. Delete, confirmed in a dialog, and row taps are reported to the one
 * callback as "delete" or "detail" with position and item.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visible

class AiBaoDraftsAdapter(context: Context, type: Int) : BaseRecyclerAdapter<AiBaoBean>(context, type) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val layout =
            LayoutInflater.from(mContext).inflate(R.layout.item_service_aibao_drafts, parent, false)
        return ViewHolder(layout)
    }

    /**
     * Receives the action key, the adapter position and the item. While null, delete confirmations
     * and row taps do nothing.
     */
    private var onViewClick: ((String, Int, AiBaoBean) -> Unit)? = null
    fun setOnViewClickListener(onSelectClick: ((key: String, position: Int, AiBaoBean) -> Unit)) {
        onViewClick = onSelectClick
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payload means a full bind, done by the base class.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Partial update: only refresh the remaining-time text
            payloads.forEach { payload ->
                holder.itemView.run {
                    // A payload counts only if it equals the `tvProgress` view id, so a caller
                    // posts that id as the payload. Any other payload updates nothing, and it does
                    // not trigger a full bind either.
                    if (payload == findViewById<TextView>(R.id.tvProgress).id) {
                        // Reads `items[position]` rather than a bound item, so the countdown uses
                        // the latest time stored in the list; a null time is treated as 0.
                        findViewById<TextView>(R.id.tvProgress).text = String.format("预估生成还需\n%s", StringUtils.formatTime(items[position].time ?: 0L))
                    }
                }
            }
        }
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: AiBaoBean,
        position: Int
    ) {
        val viewHolder = holder as ViewHolder
        holder.itemView.run {
            findViewById<TextView>(R.id.tvTime).text = item.addTime
            // Only an empty string counts as still generating. A null `vedioUrl` makes the
            // comparison false and takes the picture branch.
            if (item.vedioUrl?.isEmpty() == true) {
                findViewById<ImageFilterView>(R.id.ivPhoto).setImageResource(R.mipmap.ic_aibao_drafts_default)
                findViewById<LinearLayoutCompat>(R.id.llProgress).visible()
                // A null time is shown as 0, the same way as in the partial update.
                findViewById<TextView>(R.id.tvProgress).text = String.format("预估生成还需\n%s", StringUtils.formatTime(item.time ?: 0L))
            } else {
                GlideUtitls.loadPhoto(mContext, findViewById<ImageFilterView>(R.id.ivPhoto), item.imgUrl, false)
                findViewById<LinearLayoutCompat>(R.id.llProgress).gone()
            }
            findViewById<ImageFilterView>(R.id.ivDelete).setOnClickListener {
                QMUIDialog.MessageDialogBuilder(mContext)
                    .setTitle(mContext.getString(R.string.dialog_title_warm_tip))
                    .setMessage("确定删除该草稿？")
                    .addAction(mContext.getString(R.string.action_cancel)) { dialog, index -> dialog.dismiss() }
                    .addAction(0, mContext.getString(R.string.action_confirm), QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                        onViewClick?.invoke("delete", viewHolder.bindingAdapterPosition, item)
                        dialog.dismiss()
                    }
                    .create(currentDialogStyle)
                    .show()
            }
            // A tap on the whole row opens detail. The delete icon has its own listener.
            setOnClickListener {
                onViewClick?.invoke("detail", viewHolder.bindingAdapterPosition, item)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
