/*
 * Lists AiBaoBean entries with a time, a photo, like and collect counts and a sync icon, and hands
 * user actions back through one callback. The owner registers that callback with
 * setOnViewClickListener. It receives an action key ("sync" or "delete"), the holder's current
 * adapter position and the bean. The adapter changes no data itself: tapping the photo opens a
 * full view, sync needs login, and a long press asks for confirmation before "delete" is sent.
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
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.basic.BaseActivity
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.GlideUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.drawableImg
import com.milavel.base.view.SimplexToast

class AiBaoMyAdapter @JvmOverloads constructor(context: Context, type: Int) :
    BaseRecyclerAdapter<AiBaoBean>(context, type) {

    /**
     * Stays null until setOnViewClickListener runs. Every invoke uses a safe call, so clicks
     * before registration do nothing.
     */
    private var onViewClick: ((String, Int, AiBaoBean) -> Unit)? = null

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_service_aibao_my,
                parent, false
            )
        )

    fun setOnViewClickListener(onSelectClick: (String, Int, AiBaoBean) -> Unit) {
        this.onViewClick = onSelectClick
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: AiBaoBean,
        position: Int
    ) {
        val itemView = (holder as ViewHolder).itemView
        itemView.findViewById<TextView>(R.id.tvTime).text = item.addTime
        GlideUtitls.loadPhoto(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.imgUrl, false)
        // mContext must be a BaseActivity here, or the cast throws when the photo is tapped.
        itemView.findViewById<ImageFilterView>(R.id.ivPhoto).setOnClickListener {
            GlideUtils.showPhoto(
                mContext as BaseActivity, StringUtils.getPhoto(item.imgUrl),
            )
        }
        itemView.findViewById<TextView>(R.id.tvZan).text = item.likesNum.toString()
        itemView.findViewById<TextView>(R.id.tvCollect).text = item.collectNum.toString()
        // isShow equal to 1 picks the synced icon, and any other value picks the unsynced one.
        itemView.findViewById<TextView>(R.id.tvSync).drawableImg(
            1,
            if (item.isShow == 1) R.mipmap.ic_aibao_sync else R.mipmap.ic_aibao_out_sync
        )
        itemView.findViewById<TextView>(R.id.tvSync).setOnClickListener {
            if (AccountHelper.isLogin()) {
                // The position is read when the tap happens, not when the row was bound, so it
                // follows moves since binding. It is RecyclerView.NO_POSITION (-1) if the row is
                // being removed.
                onViewClick?.invoke("sync", holder.bindingAdapterPosition, item)
            } else {
                // Without login no callback runs; the user sees a toast and is sent to
                // LoginActivity.
                SimplexToast.show(mContext.getString(R.string.msg_please_login_first))
                mContext.startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }
        // The dialog is rebuilt on each long press. Cancel only dismisses it, so "delete" is
        // reported only from the confirm action.
        itemView.setOnLongClickListener {
            QMUIDialog.MessageDialogBuilder(mContext)
                .setTitle(mContext.getString(R.string.dialog_title_warm_tip))
                .setMessage(mContext.getString(R.string.msg_confirm_delete_newspaper))
                .addAction(mContext.getString(R.string.action_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction(0, mContext.getString(R.string.action_confirm), QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                    onViewClick?.invoke("delete", holder.bindingAdapterPosition, item)
                    dialog.dismiss()
                }.create(currentDialogStyle).show()
            false
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
