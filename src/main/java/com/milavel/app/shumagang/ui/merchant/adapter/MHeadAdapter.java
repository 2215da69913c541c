/*
 * Shows the merchant head row. The bound String is used directly as an image URL for iv_item, and
 * the iv_see icon opens MerchantSeeActivity for the id given through setId. The id is read when
 * the icon is tapped, not at bind time, so setId may be called before or after the row is bound.
 */
package com.milavel.app.shumagang.ui.merchant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.milavel.app.shumagang.R;
import com.milavel.app.shumagang.ui.merchant.activity.MerchantSeeActivity;
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter;
import com.milavel.base.utils.GlideUtitls;

public class MHeadAdapter extends BaseVLayoutRecyclerAdapter<String> {
    /**
     * Merchant id passed to MerchantSeeActivity; while it is null or empty, taps on the icon do
     * nothing.
     */
    private String mId;

    public MHeadAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MHeadAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_m_head, parent, false));
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final String data, int position) {
        MHeadAdapter.ViewHolder viewHolder = (MHeadAdapter.ViewHolder) holder;
        // The bound data is the image URL itself, with no bean around it.
        GlideUtitls.INSTANCE.loadPhoto(mContext, viewHolder.mIvItem, data, false);

        viewHolder.mIvSee.setOnClickListener(view -> {
            // TextUtils.isEmpty treats null and "" the same way, so a tap that comes before setId
            // is ignored instead of opening the screen with no id.
            if (!TextUtils.isEmpty(mId)) {
                MerchantSeeActivity.Companion.show(mContext, mId);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 0, so all rows of this adapter share one holder type.
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvItem;
        private ImageView mIvSee;

        public ViewHolder(View itemView) {
            super(itemView);
            mIvItem = itemView.findViewById(com.aibaotong.app.R.id.iv_item);
            mIvSee = itemView.findViewById(R.id.iv_see);
        }
    }
}
