/*
 * Joins SwipeRefreshLayout's pull-to-refresh with load-more at the end of the first RecyclerView
 * found among its descendants. The layout is its own refresh listener and forwards each pull to
 * the SuperRefreshLayoutListener. On the first layout pass that finds a RecyclerView, it attaches
 * a scroll listener that asks for the next page. Two flags gate load-more: mIsOnLoading blocks
 * repeat requests until onComplete, and mCanLoadMore lets the caller stop paging. A load is also
 * skipped while a refresh is showing.
 */
package com.milavel.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 下拉刷新 + 上拉加载更多：下拉时回调 onRefreshing，内部 RecyclerView 滑到底部时回调 onLoadMore，
 * 数据返回后调用 onComplete 结束两种状态
 */
public class RecyclerRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SuperRefreshLayoutListener mListener;
    private boolean mIsOnLoading = false;
    private boolean mCanLoadMore = true;

    public RecyclerRefreshLayout(Context context) {
        this(context, null);
    }

    public RecyclerRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search repeats on each layout until a RecyclerView is found; the scroll listener is
        // then attached once, to that instance only.
        if (mRecyclerView == null) {
            mRecyclerView = findRecyclerView(this);
            if (mRecyclerView != null) {
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        // Only a downward scroll that reaches the end asks for the next page.
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            onLoad();
                        }
                    }
                });
            }
        }
    }

    /**
     * Depth-first in child order: a RecyclerView deep inside an earlier child wins over one that
     * is a direct later child.
     */
    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) return (RecyclerView) child;
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void onLoad() {
        // All four conditions must hold. Once onLoadMore has fired, further scrolls at the end do
        // nothing until onComplete clears mIsOnLoading.
        if (mListener != null && mCanLoadMore && !mIsOnLoading && !isRefreshing()) {
            mIsOnLoading = true;
            mListener.onLoadMore();
        }
    }

    @Override
    public void onRefresh() {
        if (mListener != null) {
            mListener.onRefreshing();
        } else {
            // With no listener, the spinner the pull started is stopped at once so it does not
            // stay up.
            setRefreshing(false);
        }
    }

    /**
     * 加载完成：结束刷新与加载更多
     */
    public void onComplete() {
        // Must run after every refresh and every load, whether it succeeded or failed; otherwise
        // mIsOnLoading stays true and no further page is asked for.
        mIsOnLoading = false;
        setRefreshing(false);
    }

    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public void setSuperRefreshLayoutListener(SuperRefreshLayoutListener listener) {
        mListener = listener;
    }

    public interface SuperRefreshLayoutListener {
        void onRefreshing();

        void onLoadMore();
    }
}
