/*
 * Binds `AiBaoBean` items to rows that show the author's photo and name, a picture that opens
 * full-size on tap, and like and collect counts with icons reflecting the item's flags. A tap on
 * like or collect is not handled here. It goes to the one callback set through
 * `setOnViewClickListener`, as key "zan" or "collect" with the current position and item. If the
 * user is not logged in, the tap shows a toast and opens `LoginActivity` instead.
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
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.basic.BaseActivity
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtils
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.drawableImg
import com.milavel.base.view.SimplexToast

class AiBaoAdapter(context: Context, type: Int) : BaseRecyclerAdapter<AiBaoBean>(context, type) {

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val layout =
            LayoutInflater.from(mContext).inflate(R.layout.item_service_aibao, parent, false)
        return ViewHolder(layout)
    }

    /**
     * Receives the action key, the adapter position and the item. While null, like and collect
     * taps from logged-in users do nothing.
     */
    private var onViewClick: ((String, Int, AiBaoBean) -> Unit)? = null
    fun setOnViewClickListener(onSelectClick: ((key: String, position: Int, AiBaoBean) -> Unit)) {
        onViewClick = onSelectClick
    }

    override fun onBindDefaultViewHolder(holder: RecyclerView.ViewHolder, item: AiBaoBean, position: Int) {
        // Kept so the click handlers read `bindingAdapterPosition` at click time rather than the
        // bind-time position, which can be stale after inserts or removals.
        val viewHolder = holder as ViewHolder
        holder.itemView.run {
            GlideUtitls.loadPhoto(mContext, findViewById<ImageFilterView>(R.id.ivFace), item.userImg, false)
            findViewById<TextView>(R.id.tvName).text = item.uname

            GlideUtitls.loadPhoto(mContext, findViewById<ImageFilterView>(R.id.ivPhoto), item.imgUrl, false)
            findViewById<ImageFilterView>(R.id.ivPhoto).setOnClickListener {
                // The cast requires the adapter to have been built with a `BaseActivity` context;
                // any other context throws `ClassCastException` on tap.
                GlideUtils.showPhoto(mContext as BaseActivity, StringUtils.getPhoto(item.imgUrl))
            }

            // Only `isLikes` 1 shows the liked icon; any other value shows the plain one. Collect
            // follows the same rule with `isCollect`.
            findViewById<TextView>(R.id.tvZan).drawableImg(1, if (item.isLikes == 1) R.mipmap.ic_aibao_zaned else R.mipmap.ic_aibao_zan)
            findViewById<TextView>(R.id.tvZan).text = "${item.likesNum}"
            findViewById<TextView>(R.id.tvCollect).drawableImg(1, if (item.isCollect == 1) R.mipmap.ic_aibao_collected else R.mipmap.ic_aibao_collect)
            findViewById<TextView>(R.id.tvCollect).text = "${item.collectNum}"
            findViewById<TextView>(R.id.tvZan).setOnClickListener {
                if (AccountHelper.isLogin()) {
                    // The adapter changes neither the flag nor the count itself. The row shows new
                    // values only after the item is updated and rebound.
                    onViewClick?.invoke("zan", viewHolder.bindingAdapterPosition, item)
                } else {
                    SimplexToast.show(mContext.getString(R.string.msg_please_login_first))
                    mContext.startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }
            findViewById<TextView>(R.id.tvCollect).setOnClickListener {
                if (AccountHelper.isLogin()) {
                    onViewClick?.invoke("collect", viewHolder.bindingAdapterPosition, item)
                } else {
                    SimplexToast.show(mContext.getString(R.string.msg_please_login_first))
                    mContext.startActivity(Intent(mContext, LoginActivity::class.java))
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
