/*
 * Shows a list of MerchantNews as one row that holds a horizontal RecyclerView backed by
 * MNewsItemAdapter, and reports when the user has swiped to its end. Binding builds the inner
 * adapter, the layout manager and a scroll listener. The scroll listener calls
 * OnHorizontalLoadMoreListener.loadHorizontalMore, and setDatas adds a fetched page to, or
 * replaces the contents of, the adapter made by the latest bind. So setDatas has effect only once
 * the row has been bound.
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
import com.milavel.app.shumagang.ui.merchant.bean.MerchantNews;
import com.milavel.base.basic.BaseRecyclerAdapter;
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter;

import java.util.List;

/**
 * 商家-政策Adapter
 */
public class MNewsAdapter extends BaseVLayoutRecyclerAdapter<List<MerchantNews>> {
    /**
     * Optional pool from the caller; when it is non-null it is set on the inner RecyclerView at
     * each bind.
     */
    private RecyclerView.RecycledViewPool mPool;
    /**
     * Adapter created by the latest bind and the target of setDatas; every bind replaces it.
     */
    private MNewsItemAdapter mItemAdapter;
    /**
     * May be null, in which case reaching the end of the strip triggers nothing.
     */
    private OnHorizontalLoadMoreListener mOnHorizontalLoadMoreListener;

    public MNewsAdapter(Context context, LayoutHelper layoutHelper, RecyclerView.RecycledViewPool pool) {
        super(context, layoutHelper, NEITHER);
        mPool = pool;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new MNewsAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.vlayout_horizontal, parent, false));
    }

    /**
     * 加载更多
     */
    public void setDatas(List<MerchantNews> datas, boolean isRefresh) {
        // Does nothing until a row has been bound, because mItemAdapter is created on bind; empty
        // or null pages are ignored.
        if (mItemAdapter != null && datas != null && datas.size() > 0) {
            if (isRefresh) {
                mItemAdapter.clear();
            }
            mItemAdapter.addAll(datas);
            // The state is STATE_LOADING for a page of 100 or more items and STATE_NO_MORE
            // otherwise.
            mItemAdapter.setState(datas != null && datas.size() >= 100 ?
                    BaseRecyclerAdapter.STATE_LOADING : BaseRecyclerAdapter.STATE_NO_MORE, true);
        }
    }

    @Override
    protected void onBindDefaultViewHolder(final RecyclerView.ViewHolder holder, final List<MerchantNews> datas, int position) {
        final MNewsAdapter.ViewHolder viewHolder = (MNewsAdapter.ViewHolder) holder;
        // A horizontal, non-reversed layout manager is needed because the scroll listener below
        // casts to LinearLayoutManager and reads item positions from it.
        viewHolder.mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        if (mPool != null) {
            viewHolder.mRecyclerView.setRecycledViewPool(mPool);
        }

        mItemAdapter = new MNewsItemAdapter(mContext);
        mItemAdapter.addAll(datas);
        // Threshold example: a bound list of 150 gives STATE_LOADING, 30 gives STATE_NO_MORE, and
        // a null list gives STATE_NO_MORE.
        mItemAdapter.setState(datas != null && datas.size() >= 100 ?
                BaseRecyclerAdapter.STATE_LOADING : BaseRecyclerAdapter.STATE_NO_MORE, true);
        viewHolder.mRecyclerView.setAdapter(mItemAdapter);

        // setOnScrollListener keeps a single listener, so each bind replaces the previous one
        // instead of stacking listeners on a reused holder.
        viewHolder.mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Per-listener flag for whether the latest scroll step moved toward the end of the
            // list.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load-more fires only when three things hold together: scrolling has stopped, the
                // last item is completely visible, and the latest movement was toward the end.
                // With 10 items and position 9 fully visible after a swipe forward, 9 equals 10 -
                // 1 and the listener is called. After a drag back, the flag is false and nothing
                // happens.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1) &&
                        isSlidingToLast) {
                    if (mOnHorizontalLoadMoreListener != null) {
                        mOnHorizontalLoadMoreListener.loadHorizontalMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dx means the content moved toward the end of a non-reversed
                // horizontal list; zero or negative dx clears the flag, so going idle after
                // scrolling back does not trigger a load.
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * 横向加载更多监听
     */
    public interface OnHorizontalLoadMoreListener {
        /**
         * Called each time the strip stops at its end after a forward swipe, so it can be called
         * again on repeated swipes there.
         */
        void loadHorizontalMore();
    }

    /**
     * Passing null removes the listener, after which end-of-strip swipes do nothing.
     */
    public void setOnHorizontalLoadMoreListener(OnHorizontalLoadMoreListener listener) {
        mOnHorizontalLoadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 7, so all rows of this adapter share one holder type.
        return 7;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView mRecyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(com.aibaotong.app.R.id.recyclerView);
        }
    }
}
