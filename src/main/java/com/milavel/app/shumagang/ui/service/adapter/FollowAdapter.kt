/*
 * Renders UserInfoBean rows with avatar, name, time and a follow button styled from mType and each
 * user's isFocus. Taps are not handled here: the button and the whole row both report to the one
 * callback set through setOnViewClickListener, passing an action key, the row's adapter position
 * and the item.
 */
package com.milavel.app.shumagang.ui.service.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.base.basic.BaseRecyclerAdapter
import com.milavel.base.utils.GlideUtitls
import kotlinx.android.synthetic.main.item_follow.view.*

class FollowAdapter(context: Context, val mType : String) : BaseRecyclerAdapter<UserInfoBean>(context, 0) {

    override fun onCreateDefaultViewHolder(
        parent: ViewGroup,
        type: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_follow, parent, false))
    }

    // Stays null until a listener is set, and taps before that do nothing because the calls below
    // use a safe-call invoke.
    private var onViewClick : ((String, Int, UserInfoBean) -> Unit)? = null
    fun setOnViewClickListener(onSelectClick: (String, Int, UserInfoBean) -> Unit) {
        this.onViewClick = onSelectClick
    }

    override fun onBindDefaultViewHolder(
        holder: RecyclerView.ViewHolder,
        item: UserInfoBean,
        position: Int
    ) {
        (holder as ViewHolder).itemView.apply {
            ivFace.let {
                GlideUtitls.loadPhoto(mContext, it, item.headPhoto, false)
            }
            tvName.text = item.realName
            tvTime.text = item.addTime

            // mType "24" with isFocus other than 1 gets the blue style, while isFocus 1 or any
            // other mType gets the grey one. Each branch sets text, background and colour, so a
            // recycled row drops the previous item's look.
            if (mType == "24" && item.isFocus != 1){
                tvFollow.text = "回关"
                tvFollow.setBackgroundResource(R.drawable.rds5_blue_bg)
                tvFollow.setTextColor(ContextCompat.getColor(mContext, R.color.white))

            }else {
                if (mType == "21") {
                    tvFollow.text = "取消关注"
                }else {
                    tvFollow.text = "互相关注"
                }
                tvFollow.setBackgroundResource(R.drawable.rds5_f5f5f5_bg)
                tvFollow.setTextColor(ContextCompat.getColor(mContext, R.color.gray))
            }

            tvFollow.setOnClickListener {
                // The position is read at tap time, not bind time, so it reflects later moves, and
                // it is NO_POSITION (-1) if the row has been removed.
                onViewClick?.invoke("follow", holder.bindingAdapterPosition, item)
            }
            setOnClickListener {
                onViewClick?.invoke("detail", holder.bindingAdapterPosition, item)
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
