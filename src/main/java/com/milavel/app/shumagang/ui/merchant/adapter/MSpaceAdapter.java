/*
 * Shows a List<MerchantPic> as one cover tile. The first image is displayed, a counter shows how
 * many more images there are, and tapping the tile opens ImageGalleryActivity over all the image
 * URLs, starting at index 0. The URLs are collected at bind time and captured by the click
 * listener, so the gallery matches the list bound last.
 */
package com.milavel.app.shumagang.ui.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.milavel.app.shumagang.R;
import com.milavel.app.shumagang.ui.merchant.bean.MerchantPic;
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter;
import com.milavel.base.media.ImageGalleryActivity;
import com.milavel.base.utils.GlideUtitls;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家-创新空间Adapter
 */
public class MSpaceAdapter extends BaseVLayoutRecyclerAdapter<List<MerchantPic>> {

    public MSpaceAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MSpaceAdapter.ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_m_space, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final List<MerchantPic> data, int position) {
        MSpaceAdapter.ViewHolder viewHolder = (MSpaceAdapter.ViewHolder) holder;
        if (data != null && data.size() > 0) {
            GlideUtitls.INSTANCE.loadPhoto(mContext, viewHolder.mIvItem, data.get(0).getImgUrl(), false);
            // The counter shows the number of images beyond the cover: 5 items give "4+". A single
            // item hides the counter with GONE so that it takes no space.
            if (data.size() > 1) {
                viewHolder.mTvItem.setText((data.size() - 1) + "+");
                viewHolder.mTvItem.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTvItem.setVisibility(View.GONE);
            }
        }

        // URLs are collected in list order, so gallery index 0 is the same image as the cover.
        List<String> urls = new ArrayList<>(data.size());
        for (int i = 0; i < data.size(); i++) {
            urls.add(data.get(i).getImgUrl());
        }
        viewHolder.itemView.setOnClickListener(view -> {
            // With an empty list the tap does nothing, since there is no image to open.
            if (urls.size() > 0) {
                ImageGalleryActivity.show(mContext, urls.toArray(new String[urls.size()]), 0);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 5, so all rows of this adapter share one holder type.
        return 5;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvItem;
        private TextView mTvItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvItem = itemView.findViewById(com.aibaotong.app.R.id.iv_item);
            // The count view's id is read from com.milavel.base.R, while the image id comes from
            // com.aibaotong.app.R.
            mTvItem = itemView.findViewById(com.milavel.base.R.id.tv_count);
        }
    }
}
