/*
 * Binds each MerchantNews in the horizontal policy strip to a card that shows its picture, title
 * and brief. Tapping a card opens WebActivity on the item's web URL, titled with the
 * label_policy_dynamics string. Holders come from item_vlayout_m_news, and every card reports view
 * type 8.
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
import com.milavel.app.shumagang.main.WebActivity;
import com.milavel.app.shumagang.ui.merchant.bean.MerchantNews;
import com.milavel.base.basic.BaseHorizontalRecyclerAdapter;
import com.milavel.base.utils.GlideUtitls;
import com.milavel.base.utils.StringResourceHelper;

/**
 * 商家-政策数据子项Adapter
 */
public class MNewsItemAdapter extends BaseHorizontalRecyclerAdapter<MerchantNews> {
    public MNewsItemAdapter(Context context) {
        super(context, 0);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MNewsItemAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_vlayout_m_news, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final MerchantNews data, int position) {
        final MNewsItemAdapter.ViewHolder viewHolder = (MNewsItemAdapter.ViewHolder) holder;
        // The card image comes from getPicUrl, while the page that opens on tap uses getWebUrl, a
        // separate field.
        GlideUtitls.INSTANCE.loadPhoto(mContext, viewHolder.mIvItem, data.getPicUrl(), false);
        viewHolder.mTvTitle.setText(data.getTitle());
        viewHolder.mTvInfo.setText(data.getBrief());
        // The lambda captures this bind's data, and the listener is set again on each bind, so a
        // recycled card opens the page of the item it currently shows.
        viewHolder.itemView.setOnClickListener(view -> {
            WebActivity.Companion.show(mContext, new WebActivity.Params(StringResourceHelper.getString(R.string.label_policy_dynamics), data.getWebUrl()));
        });
    }

    @Override
    public int getItemViewType(int position) {
        // All items share view type 8, so every card uses the same holder layout.
        return 8;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvItem;
        TextView mTvTitle;
        TextView mTvInfo;

        /**
         * The image, title and brief views are looked up once here and reused on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mIvItem = itemView.findViewById(com.aibaotong.app.R.id.iv_item);
            mTvTitle = itemView.findViewById(com.aibaotong.app.R.id.tv_title);
            mTvInfo = itemView.findViewById(com.aibaotong.app.R.id.tv_info);
        }
    }
}
