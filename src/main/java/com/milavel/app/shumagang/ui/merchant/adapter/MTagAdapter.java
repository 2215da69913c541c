/*
 * Shows a list of plain strings as tags in a vlayout-based RecyclerView section. The base adapter
 * calls onCreateDefaultViewHolder to inflate one tag row per holder, then onBindDefaultViewHolder
 * with each string, which is written into that row's text view.
 */
package com.milavel.app.shumagang.ui.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.milavel.app.shumagang.R;
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter;

public class MTagAdapter extends BaseVLayoutRecyclerAdapter<String> {


    public MTagAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, NEITHER);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView without being added to it, since RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_list_m_tag, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, String data, int position) {
        // The cast relies on holders coming from onCreateDefaultViewHolder above, which only
        // builds this ViewHolder type.
        ViewHolder viewHolder =(ViewHolder)holder;
        viewHolder.mTvTag.setText(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports view type 1, so all rows share one holder type and recycle freely.
        return 1;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvTag;

        public ViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder, so rebinding reuses it.
            mTvTag = itemView.findViewById(R.id.tv_tag);
        }
    }

}
