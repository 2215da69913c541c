/*
 * Binds each MerchantPic in the horizontal advantage strip to one card from
 * item_vlayout_m_advantage. The item's image URL is loaded through GlideUtitls into the card's
 * ImageView and its title goes into the TextView, and every card reports view type 3.
 */
package com.milavel.app.shumagang.ui.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milavel.app.shumagang.R;
import com.milavel.app.shumagang.ui.merchant.bean.MerchantPic;
import com.milavel.base.basic.BaseHorizontalRecyclerAdapter;
import com.milavel.base.utils.GlideUtitls;

public class AdvantageItemAdapter extends BaseHorizontalRecyclerAdapter<MerchantPic> {
    public AdvantageItemAdapter(Context context) {
        super(context, 0);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new AdvantageItemAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vlayout_m_advantage, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final MerchantPic data, int position) {
        final AdvantageItemAdapter.ViewHolder viewHolder = (AdvantageItemAdapter.ViewHolder) holder;
        // data is used directly, so every item in the list must be non-null; the image is loaded
        // again on each bind so a recycled card shows the new item's picture.
        GlideUtitls.INSTANCE.loadPhoto(mContext, viewHolder.mIvItem, data.getImgUrl(), false);
        viewHolder.mTvItem.setText(data.getTitle());
        viewHolder.itemView.setOnClickListener(view -> {

        });
    }

    @Override
    public int getItemViewType(int position) {
        // All items share view type 3, so every card uses the same holder layout.
        return 3;
    }

    /**
     * The image and title views are looked up once here and reused on every bind of this holder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvItem;
        TextView mTvItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvItem = itemView.findViewById(com.aibaotong.app.R.id.iv_item);
            mTvItem = itemView.findViewById(R.id.tv_item);
        }
    }
}
