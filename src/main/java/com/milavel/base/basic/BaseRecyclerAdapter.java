/*
 * RecyclerView adapter laying out an optional header, the data rows and an optional loading
 * footer. The header exists only when BEHAVIOR_MODE includes it and a header callback is set; the
 * footer depends on the mode alone. getItemViewType, getItemCount and getIndex all compute from
 * that layout, so adapter positions and data indexes differ by one whenever a header is present.
 * Subclasses create and bind data rows; this class adds click handling, footer text driven by
 * setState, and full-width header and footer in grid and staggered layouts.
 */
package com.milavel.base.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.milavel.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共 adapter，基于RecyclerView，可选头部 header 与底部加载更多的 footer
 * <p>
 * 1. BEHAVIOR_MODE：0 无，1 header，2 footer，3 header + footer
 * 2. header 由 OnLoadingHeaderCallBack 创建与填充，未设置回调时没有 header
 * 3. onCreateDefaultViewHolder / onBindDefaultViewHolder 实现数据行
 * 4. getItem 等接收 adapter position，getIndex 减去 header 得到数据 index
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Mode values; any other value, such as 0, gives neither header nor footer.
   */
  public static final int ONLY_HEADER = 1;
  public static final int ONLY_FOOTER = 2;
  public static final int BOTH_HEADER_FOOTER = 3;

  // Same values as BaseVLayoutRecyclerAdapter.
  public static final int STATE_NO_MORE = 1;
  /**
   * Footer states for setState. STATE_LOADING and STATE_LOAD_MORE draw the same loading row;
   * STATE_HIDE hides the footer.
   */
  public static final int STATE_LOAD_MORE = 2;
  public static final int STATE_INVALID_NETWORK = 3;
  public static final int STATE_HIDE = 5;
  public static final int STATE_REFRESHING = 6;
  public static final int STATE_LOAD_ERROR = 7;
  public static final int STATE_LOADING = 8;

  /**
   * Header and footer take negative types; data rows get VIEW_TYPE_NORMAL unless a subclass
   * overrides getItemViewType.
   */
  public static final int VIEW_TYPE_NORMAL = 0;
  public static final int VIEW_TYPE_HEADER = -1;
  public static final int VIEW_TYPE_FOOTER = -2;

  public final int BEHAVIOR_MODE;

  protected Context mContext;
  protected LayoutInflater mInflater;
  protected List<T> mItems = new ArrayList<>();

  /**
   * Starts at STATE_HIDE, so a footer stays hidden until setState is called.
   */
  protected int mState;

  private OnItemClickListener onItemClickListener;
  private OnItemLongClickListener onItemLongClickListener;
  private OnLoadingHeaderCallBack onLoadingHeaderCallBack;

  public BaseRecyclerAdapter(Context context, int mode) {
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    BEHAVIOR_MODE = mode;
    mState = STATE_HIDE;
  }

  /**
   * Read on every call, so setting the header callback later shifts every data row down by one
   * position.
   */
  private boolean hasHeader() {
    return (BEHAVIOR_MODE == ONLY_HEADER || BEHAVIOR_MODE == BOTH_HEADER_FOOTER)
        && onLoadingHeaderCallBack != null;
  }

  /**
   * The footer needs no data: mode 2 with an empty list still gives a count of 1.
   */
  private boolean hasFooter() {
    return BEHAVIOR_MODE == ONLY_FOOTER || BEHAVIOR_MODE == BOTH_HEADER_FOOTER;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == VIEW_TYPE_HEADER) {
      return onLoadingHeaderCallBack.onCreateHeaderHolder(parent);
    }
    if (viewType == VIEW_TYPE_FOOTER) {
      return new BaseVLayoutRecyclerAdapter.FooterViewHolder(
          mInflater.inflate(R.layout.recycler_footer_view, parent, false));
    }
    // A null holder gets no tag and no click listeners.
    RecyclerView.ViewHolder viewHolder = onCreateDefaultViewHolder(parent, viewType);
    if (viewHolder != null) {
      // The click listeners read the holder back from the tag to find the bound position.
      viewHolder.itemView.setTag(viewHolder);
      viewHolder.itemView.setOnClickListener(view -> {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
        if (onItemClickListener != null) {
          // The position is an adapter position, header included, and may be
          // RecyclerView.NO_POSITION (-1) while a row is being removed; getItem maps it to data
          // and returns null for -1.
          onItemClickListener.onItemClick(holder.getBindingAdapterPosition(), holder.getItemId());
        }
      });
      viewHolder.itemView.setOnLongClickListener(view -> {
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
        // Returning false leaves the long press unconsumed when no listener is set.
        if (onItemLongClickListener == null) return false;
        onItemLongClickListener.onLongClick(holder.getBindingAdapterPosition(), holder.getItemId());
        return true;
      });
    }
    return viewHolder;
  }

  protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int type);

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int viewType = getItemViewType(position);
    if (viewType == VIEW_TYPE_HEADER) {
      onLoadingHeaderCallBack.onBindHeaderHolder(holder, position);
    } else if (viewType == VIEW_TYPE_FOOTER) {
      BaseVLayoutRecyclerAdapter.FooterViewHolder footer = (BaseVLayoutRecyclerAdapter.FooterViewHolder) holder;
      // Holders are reused, so a footer hidden under STATE_HIDE must be made visible again before
      // any other state is drawn.
      footer.itemView.setVisibility(View.VISIBLE);
      switch (mState) {
        case STATE_HIDE:
          footer.itemView.setVisibility(View.GONE);
          break;
        case STATE_LOADING:
        case STATE_LOAD_MORE:
          footer.tv_footer.setText(mContext.getResources().getString(R.string.state_loading));
          footer.pb_footer.setVisibility(View.VISIBLE);
          break;
        case STATE_INVALID_NETWORK:
          footer.tv_footer.setText(mContext.getResources().getString(R.string.state_network_error));
          footer.pb_footer.setVisibility(View.GONE);
          break;
        case STATE_LOAD_ERROR:
          footer.tv_footer.setText(mContext.getResources().getString(R.string.state_load_error));
          footer.pb_footer.setVisibility(View.GONE);
          break;
        case STATE_NO_MORE:
          footer.tv_footer.setText(mContext.getResources().getString(R.string.state_not_more));
          footer.pb_footer.setVisibility(View.GONE);
          break;
        case STATE_REFRESHING:
          footer.tv_footer.setText(mContext.getResources().getString(R.string.state_refreshing));
          footer.pb_footer.setVisibility(View.GONE);
          break;
      }
    } else {
      // The subclass gets the item by data index but the position as an adapter position.
      onBindDefaultViewHolder(holder, mItems.get(getIndex(position)), position);
    }
  }

  protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T item, int position);

  /**
   * Adapter position to data index: the header, when there is one, takes position 0.
   */
  protected int getIndex(int position) {
    // Example: with a header, position 3 is index 2; position 0 gives -1, which getItem rejects.
    return hasHeader() ? position - 1 : position;
  }

  @Override
  public int getItemViewType(int position) {
    // Example: mode 3 with a callback and two items gives a count of 4: 0 header, 1 and 2 data, 3
    // footer. With no items the footer is position 1.
    if (position == 0 && hasHeader()) return VIEW_TYPE_HEADER;
    if (position + 1 == getItemCount() && hasFooter()) return VIEW_TYPE_FOOTER;
    return VIEW_TYPE_NORMAL;
  }

  @Override
  public int getItemCount() {
    return mItems.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
  }

  /**
   * Header and footer rows take the full width in grid and staggered layouts.
   */
  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // Only a GridLayoutManager already set on the RecyclerView is handled, and its span lookup is
    // replaced. Staggered layouts have no lookup, so they are handled per view below.
    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
    if (manager instanceof GridLayoutManager) {
      final GridLayoutManager grid = (GridLayoutManager) manager;
      grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          int type = getItemViewType(position);
          return type == VIEW_TYPE_HEADER || type == VIEW_TYPE_FOOTER ? grid.getSpanCount() : 1;
        }
      });
    }
  }

  @Override
  public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
    super.onViewAttachedToWindow(holder);
    ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
    // Each header or footer view spans all columns; data views are set back to one column because
    // views are reused.
    if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
      int type = holder.getItemViewType();
      ((StaggeredGridLayoutManager.LayoutParams) params)
          .setFullSpan(type == VIEW_TYPE_HEADER || type == VIEW_TYPE_FOOTER);
    }
  }

  /**
   * 拿到数据的个数
   */
  public int getCount() {
    // Counts data only, without header and footer.
    return mItems.size();
  }

  public final List<T> getItems() {
    // Returns the backing list itself; changes made through it send no notification.
    return mItems;
  }

  /**
   * 根据 adapter 位置拿到 item 数据项，越界时返回 null
   */
  public final T getItem(int position) {
    int index = getIndex(position);
    if (index < 0 || index >= mItems.size()) return null;
    return mItems.get(index);
  }

  public void updateItem(int position) {
    if (position >= 0 && position < getItemCount()) {
      notifyItemChanged(position);
    }
  }

  public void addAll(List<T> newList) {
    if (newList != null) {
      // Inserts after the header and the existing rows, before the footer. Example: header and 5
      // items, adding 3 inserts at positions 6 to 8 and the footer moves to 9.
      int start = (hasHeader() ? 1 : 0) + mItems.size();
      mItems.addAll(newList);
      notifyItemRangeInserted(start, newList.size());
    }
  }

  public void addItem(T newItem) {
    if (newItem != null) {
      int start = (hasHeader() ? 1 : 0) + mItems.size();
      mItems.add(newItem);
      notifyItemRangeInserted(start, 1);
    }
  }

  /**
   * 清空后填入新数据，null 视为空列表
   */
  public void resetItem(List<T> items) {
    mItems.clear();
    if (items != null) {
      mItems.addAll(items);
    }
    notifyDataSetChanged();
  }

  /**
   * 按 adapter 位置移除；后面的行重新绑定，使它们保存的位置保持正确
   */
  public void removeItem(int position) {
    int index = getIndex(position);
    if (index >= 0 && index < mItems.size()) {
      mItems.remove(index);
      // Example: header, 3 items and footer (count 5); removing position 2 drops index 1, then
      // positions 2 and 3 rebind, the footer included.
      notifyItemRemoved(position);
      notifyItemRangeChanged(position, getItemCount() - position);
    }
  }

  public void removeItem(T item) {
    int index = mItems.indexOf(item);
    if (index >= 0) {
      // equals finds the first match; its index is turned back into an adapter position.
      removeItem(hasHeader() ? index + 1 : index);
    }
  }

  public final void clear() {
    mItems.clear();
    notifyDataSetChanged();
  }

  /**
   * 设置 footer 的加载状态，refresh 时重绘最后一行
   */
  public void setState(int state, boolean refresh) {
    mState = state;
    if (refresh) {
      // Without a footer the last row is a data row, and with no rows at all the -1 position is
      // ignored by updateItem.
      updateItem(getItemCount() - 1);
    }
  }

  public int getState() {
    return mState;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
    this.onItemLongClickListener = onItemLongClickListener;
  }

  public void setOnLoadingHeaderCallBack(OnLoadingHeaderCallBack onLoadingHeaderCallBack) {
    // Sends no notification even though hasHeader, and so the count, can change.
    this.onLoadingHeaderCallBack = onLoadingHeaderCallBack;
  }

  public interface OnItemClickListener {
    void onItemClick(int position, long itemId);
  }

  public interface OnItemLongClickListener {
    void onLongClick(int position, long itemId);
  }

  public interface OnLoadingHeaderCallBack {
    RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent);

    void onBindHeaderHolder(RecyclerView.ViewHolder holder, int position);
  }
}
