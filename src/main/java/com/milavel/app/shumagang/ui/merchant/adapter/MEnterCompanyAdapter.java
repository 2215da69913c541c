/*
 * Shows each MerchantPic as one image cell inflated from item_list_m_centercompany, loading the
 * item's image URL into iv_item through GlideUtitls. No text or click handling is bound, so each
 * cell shows only its picture.
 */
package com.milavel.app.shumagang.ui.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.milavel.app.shumagang.R;
import com.milavel.app.shumagang.ui.merchant.bean.MerchantPic;
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter;
import com.milavel.base.utils.GlideUtitls;

/**
 * 商家-入驻企业Adapter
 */
public class MEnterCompanyAdapter extends BaseVLayoutRecyclerAdapter<MerchantPic> {

    public MEnterCompanyAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MEnterCompanyAdapter.ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_m_centercompany, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final MerchantPic data, int position) {
        MEnterCompanyAdapter.ViewHolder viewHolder = (MEnterCompanyAdapter.ViewHolder) holder;
        // Runs on every bind, so a recycled cell shows the new item's image; each item in the list
        // must be non-null because getImgUrl is called on it directly.
        GlideUtitls.INSTANCE.loadPhoto(mContext, viewHolder.mIvItem, data.getImgUrl(), false);
    }

    @Override
    public int getItemViewType(int position) {
        // Every cell reports view type 6, so all of them share one holder layout.
        return 6;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once in the constructor and reused on every bind of this holder.
         */
        private ImageView mIvItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvItem = itemView.findViewById(com.aibaotong.app.R.id.iv_item);
        }
    }
}
