/*
 * Binds feed cards from AiBaoBean items, each with a photo sized by aspect ratio, a video marker,
 * the author's face and name, and a like button with its count. User actions go back through the
 * callback set by setOnViewClickListener. It receives "zan" for the like button or "detail" for
 * the card, plus the current adapter position and the bean. Liking needs login; without it the
 * user is sent to LoginActivity and no callback runs. The adapter itself changes no counts or
 * icons.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.drawableImg
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visible
import com.milavel.base.view.SimplexToast

class AiBaoNewAdapter @JvmOverloads constructor(context: Context, type: Int) :
    BaseRecyclerAdapter<AiBaoBean>(context, type) {

    /**
     * Stays null until setOnViewClickListener runs, and the safe-call invokes turn clicks before
     * that into no-ops.
     */
    private var onViewClick: ((String, Int, AiBaoBean) -> Unit)? = null

    override fun onCreateDefaultViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        ViewHolder(
            LayoutInflater.from(mContext).inflate(
                R.layout.item_service_aibao_new,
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
        GlideUtitls.loadPhoto(mContext, itemView.findViewById<ImageFilterView>(R.id.ivPhoto), item.imgUrl, false)
        val params =
            itemView.findViewById<ImageFilterView>(R.id.ivPhoto).layoutParams as ConstraintLayout.LayoutParams
        // A flag of "1" forces a 145:208 ratio. Otherwise the bean's size string is used, or
        // "16:9" when size is null; for example, flag "0" with a null size gives "16:9". The ratio
        // is set on every bind so a recycled row never keeps an earlier one.
        params.dimensionRatio = if (item.flag == "1") "145:208" else item.size ?: "16:9"
        if (item.vedioUrl?.isNotEmpty() == true) {
            itemView.findViewById<ImageFilterView>(R.id.ivVideo).visible()
        } else {
            itemView.findViewById<ImageFilterView>(R.id.ivVideo).gone()
        }
        GlideUtitls.loadPhoto(mContext, itemView.findViewById<ImageFilterView>(R.id.ivFace), item.userImg, false)
        itemView.findViewById<TextView>(R.id.tvName).text = item.uname
        // isLikes equal to 1 selects the liked icon, and any other value selects the unliked one.
        itemView.findViewById<TextView>(R.id.tvZan).drawableImg(
            3,
            if (item.isLikes == 1) R.mipmap.ic_aibao_zaned01 else R.mipmap.ic_aibao_zan01
        )
        itemView.findViewById<TextView>(R.id.tvZan).text = item.likesNum.toString()
        itemView.findViewById<TextView>(R.id.tvZan).setOnClickListener {
            if (AccountHelper.isLogin()) {
                // The position is taken at tap time from bindingAdapterPosition and can be -1
                // (NO_POSITION) if the row is being removed.
                onViewClick?.invoke("zan", holder.bindingAdapterPosition, item)
            } else {
                SimplexToast.show(mContext.getString(R.string.msg_please_login_first))
                mContext.startActivity(Intent(mContext, LoginActivity::class.java))
            }
        }
        // Unlike the like button, opening the detail needs no login check.
        itemView.setOnClickListener {
            onViewClick?.invoke("detail", holder.bindingAdapterPosition, item)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
