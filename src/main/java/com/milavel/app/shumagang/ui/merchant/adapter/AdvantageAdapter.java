/*
 * Shows a list of MerchantPic items as one row that holds a horizontally scrolling RecyclerView,
 * fed by a nested AdvantageItemAdapter. Binding the row builds a fresh item adapter from the bound
 * list, gives the inner RecyclerView a horizontal LinearLayoutManager and the optional shared view
 * pool, and keeps that adapter in mItemAdapter. setDatas then adds pages to, or replaces the
 * contents of, that kept adapter, so it has effect only after the row has been bound at least
 * once.
 */
package com.milavel.app.shumagang.ui.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.milavel.app.shumagang.R;
import com.milavel.app.shumagang.ui.merchant.bean.MerchantPic;
import com.milavel.base.basic.BaseRecyclerAdapter;
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter;

import java.util.List;

public class AdvantageAdapter extends BaseVLayoutRecyclerAdapter<List<MerchantPic>> {
    /**
     * Optional pool passed by the caller; when it is non-null it is set on the inner RecyclerView
     * at each bind, so item holders are recycled through it.
     */
    private RecyclerView.RecycledViewPool mPool;
    /**
     * Adapter created by the latest bind and the target of setDatas; every bind replaces it with a
     * new one.
     */
    private AdvantageItemAdapter mItemAdapter;

    public AdvantageAdapter(Context context, LayoutHelper layoutHelper, RecyclerView.RecycledViewPool pool) {
        super(context, layoutHelper, NEITHER);
        mPool = pool;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // The inflated row must contain a RecyclerView with id recyclerView, which the ViewHolder
        // looks up once.
        return new AdvantageAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_horizontal, parent, false));
    }

    /**
     * 加载更多
     */
    public void setDatas(List<MerchantPic> datas, boolean isRefresh) {
        // Does nothing until a row has been bound, because mItemAdapter is only created in
        // onBindDefaultViewHolder; empty or null pages are dropped too.
        if (mItemAdapter != null && datas != null && datas.size() > 0) {
            if (isRefresh) {
                mItemAdapter.clear();
            }
            mItemAdapter.addAll(datas);
            // The state is STATE_LOADING when this page has 100 or more items and STATE_NO_MORE
            // otherwise, so a page of 99 gives STATE_NO_MORE.
            mItemAdapter.setState(datas != null && datas.size() >= 100 ?
                    BaseRecyclerAdapter.STATE_LOADING : BaseRecyclerAdapter.STATE_NO_MORE, true);
        }
    }

    @Override
    protected void onBindDefaultViewHolder(final RecyclerView.ViewHolder holder, final List<MerchantPic> datas, int position) {
        final AdvantageAdapter.ViewHolder viewHolder = (AdvantageAdapter.ViewHolder) holder;
        // The layout manager is set on every bind: horizontal and not reversed, so the first item
        // sits at the start edge.
        viewHolder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        if (mPool != null) {
            viewHolder.mRecyclerView.setRecycledViewPool(mPool);
        }

        // A new adapter is made on every bind, so mItemAdapter always points at the adapter of the
        // row bound most recently.
        mItemAdapter = new AdvantageItemAdapter(mContext);
        mItemAdapter.addAll(datas);
        // Same threshold as setDatas: a bound list of 120 gives STATE_LOADING, 12 gives
        // STATE_NO_MORE, and a null list also gives STATE_NO_MORE.
        mItemAdapter.setState(datas != null && datas.size() >= 100 ?
                BaseRecyclerAdapter.STATE_LOADING : BaseRecyclerAdapter.STATE_NO_MORE, true);
        viewHolder.mRecyclerView.setAdapter(mItemAdapter);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 2, so all rows of this adapter share one holder type.
        return 2;
    }

    /**
     * Holds the inner RecyclerView, found once when the holder is created so later binds need no
     * view lookup.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(com.aibaotong.app.R.id.recyclerView);
        }
    }
}
