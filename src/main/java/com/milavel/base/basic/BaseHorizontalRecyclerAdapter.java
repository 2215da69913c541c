/*
 * Same rows and footer states as the base adapter, but for horizontal lists: only the footer's
 * width changes, to wrap its content so it sits as a narrow last column.
 */
package com.milavel.base.basic;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的公共 adapter：与 BaseRecyclerAdapter 相同，footer（加载更多）排在最后一列，宽度随内容
 */
public abstract class BaseHorizontalRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

  public BaseHorizontalRecyclerAdapter(Context context, int mode) {
    super(context, mode);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
    if (viewType == VIEW_TYPE_FOOTER) {
      holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    return holder;
  }
}
