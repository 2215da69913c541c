/*
 * Shows a single bottom row from item_list_m_bottom whose bt_commit button opens
 * ApplyEnterActivity. The bound String is never read; the row only carries the button.
 */
package com.milavel.app.shumagang.ui.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.milavel.app.shumagang.R;
import com.milavel.app.shumagang.ui.merchant.activity.ApplyEnterActivity;
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter;

public class MBottomAdapter extends BaseVLayoutRecyclerAdapter<String> {

    public MBottomAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MBottomAdapter.ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_m_bottom, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final String data, int position) {
        MBottomAdapter.ViewHolder viewHolder = (MBottomAdapter.ViewHolder) holder;
        // The button is found through itemView on each bind, and its click listener is set again
        // each time, replacing the earlier one rather than adding a second.
        viewHolder.itemView.findViewById(com.aibaotong.app.R.id.bt_commit)
                .setOnClickListener(view -> {
                    // Starts the screen from the adapter's mContext, the Context given to the
                    // constructor.
                    ApplyEnterActivity.Companion.show(mContext);
                });
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 9, so all rows of this adapter share one holder type.
        return 9;
    }

    /**
     * Has no fields, because the bind looks the button up directly on itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
