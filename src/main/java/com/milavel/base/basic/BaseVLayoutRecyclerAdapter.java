/*
 * Base adapter for one vlayout block that shows a list of typed items and, in footer mode, one
 * extra load-more row after them. vlayout asks onCreateLayoutHelper for the layout, and
 * RecyclerView then calls getItemCount, getItemViewType, onCreateViewHolder and onBindViewHolder.
 * Subclasses build and fill item rows and may remap positions through getIndex. mItems and mState
 * are shared between the data methods (addAll, addItem, clear) and setState, which change them and
 * notify RecyclerView so that the footer row is redrawn from the current state.
 */
package com.milavel.base.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.milavel.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共 adapter，基于RecyclerView，可选底部加载更多的 footer
 * <p>
 * 1. onCreateDefaultViewHolder 实现不同的 view
 * 2. onBindDefaultViewHolder 实现数据的填充
 * 3. getIndex 实现 position 与数据的 index 的映射
 * 4. mItems 维护自己特有的数据 list
 * 5. getItem 获取数据项
 * 6. updateItem 更新该位置的view
 * 7. addAll(List newList) 添加数据
 * 8. clear 清空数据
 */
public abstract class BaseVLayoutRecyclerAdapter<T> extends DelegateAdapter.Adapter {

  // 不支持加载更多
  public static final int NEITHER = 0;

  public static final int STATE_NO_MORE = 1;
  public static final int STATE_LOAD_MORE = 2;
  public static final int STATE_INVALID_NETWORK = 3;
  public static final int STATE_HIDE = 5;
  public static final int STATE_REFRESHING = 6;
  public static final int STATE_LOAD_ERROR = 7;
  public static final int STATE_LOADING = 8;

  public static final int VIEW_TYPE_NORMAL = 0;
  public static final int VIEW_TYPE_FOOTER = 177;

  public static final int ONLY_HEADER = 1;
  public static final int ONLY_FOOTER = 2;
  public static final int BOTH_HEADER_FOOTER = 3;

  /**
   * Only ONLY_FOOTER (2) changes behaviour in the code here: it adds the footer row. Any other
   * value shows just the items.
   */
  public final int BEHAVIOR_MODE; // 0 是不加载， 2 是加载（带 footer）

  protected Context mContext;
  private LayoutHelper mLayoutHelper;
  protected LayoutInflater mInflater;
  protected List<T> mItems = new ArrayList<>();

  /**
   * One of the STATE_ constants. It is read only when the footer row is bound, so changing it
   * shows nothing until that row is rebound.
   */
  protected int mState;

  private OnClickListener onClickListener;
  private OnLongClickListener onLongClickListener;

  private OnItemClickListener onItemClickListener;
  private OnItemLongClickListener onItemLongClickListener;

  protected View mHeaderView;

  public BaseVLayoutRecyclerAdapter(Context context,LayoutHelper layoutHelper, int behaviorMode) {
    mContext = context;
    mInflater = LayoutInflater.from(mContext);
    mLayoutHelper = layoutHelper;
    BEHAVIOR_MODE = behaviorMode;
    // The footer starts hidden and stays GONE until setState gives it a visible state.
    mState = STATE_HIDE;
    initListener();
  }

  /**
   * Each row view gets these two shared listeners, which forward to whichever item listeners are
   * set at click time. Setting or replacing them later therefore needs no rebind.
   */
  private void initListener() {
      onClickListener = new OnClickListener() {
        @Override
        public void onClick(int position, long id) {
          if (onItemClickListener != null){
            onItemClickListener.onItemClick(position, id);
          }
        }
      };

      // Returns true, consuming the long press, only when an item long-click listener is set;
      // otherwise the press is left unconsumed.
      onLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(int position, long id) {
          if (onItemLongClickListener != null){
            onItemLongClickListener.onLongClick(position, id);
            return true;
          }
          return false;
        }
      };
  }

  // 绑定到 vlayout
  @Override
  public LayoutHelper onCreateLayoutHelper() {
    // The helper passed to the constructor; vlayout uses it to place this adapter's rows.
    return mLayoutHelper;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    RecyclerView.ViewHolder viewHolder = null;

    // The footer holder gets no tag or listeners, so taps on it never reach the item listeners.
    if (viewType == VIEW_TYPE_FOOTER) {
      viewHolder = new FooterViewHolder(mInflater.inflate(R.layout.recycler_footer_view,
          parent, false));
    } else {
      viewHolder = onCreateDefaultViewHolder(parent, viewType);
      if (viewHolder != null){
        // The holder is stored as the tag so that the shared listeners can recover it from the
        // clicked view.
        viewHolder.itemView.setTag(viewHolder);
        viewHolder.itemView.setOnLongClickListener(onLongClickListener);
        viewHolder.itemView.setOnClickListener(onClickListener);
      }
    }

    return viewHolder;
  }

  /**
   * 创建复用的 viewHolder
   *
   * @param parent
   * @param viewType
   * @return RecyclerView.ViewHolder
   */
  protected abstract RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType);

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    // The view type decides whether this position is the footer or an item; see getItemViewType.
    int viewType = getItemViewType(position);

    // 加载更多样式
    if (viewType == VIEW_TYPE_FOOTER) {
      FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
      // 进行显示之前，进行判断，是否还有更多数据或者进行隐藏
      footerViewHolder.itemView.setVisibility(View.VISIBLE);
      // The view is first made visible because a recycled footer may still be GONE from
      // STATE_HIDE. Any state not listed keeps the text and spinner from the last bind.
      switch (mState) {

        case STATE_HIDE:
          footerViewHolder.itemView.setVisibility(View.GONE);
          break;
        case STATE_LOADING:
        case STATE_LOAD_MORE:
          footerViewHolder.tv_footer
              .setText(mContext.getResources().getString(R.string.state_loading));
          footerViewHolder.pb_footer.setVisibility(View.VISIBLE);
          break;
        case STATE_INVALID_NETWORK:
          footerViewHolder.tv_footer
              .setText(mContext.getResources().getString(R.string.state_network_error));
          footerViewHolder.pb_footer.setVisibility(View.GONE);
          break;
        case STATE_LOAD_ERROR:
          footerViewHolder.tv_footer
              .setText(mContext.getResources().getString(R.string.state_load_error));
          footerViewHolder.pb_footer.setVisibility(View.GONE);
          break;
        case STATE_NO_MORE:
          footerViewHolder.tv_footer.setText(mContext.getResources().getString(R.string.state_not_more));
          footerViewHolder.pb_footer.setVisibility(View.GONE);
          break;
        case STATE_REFRESHING:
          footerViewHolder.tv_footer
              .setText(mContext.getResources().getString(R.string.state_refreshing));
          footerViewHolder.pb_footer.setVisibility(View.GONE);
          break;
      }

    } else {
      // The position goes through getIndex before indexing mItems. Unlike getItem, there is no
      // bounds check here, so an override must map every item position into range.
      onBindDefaultViewHolder(holder, getItems().get(getIndex(position)), position);
    }
  }

  /**
   * 填充复用的viewHolder
   *
   * @param holder
   */
  protected abstract void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, T t, int position);

  /**
   * 获取 position 映射的 index
   *
   * @param position
   * @return
   */
  protected int getIndex(int position) {
    // Identity by default: position 3 reads mItems.get(3).
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // With 4 items in footer mode, the count is 5, so position 4 is the footer and positions 0 to
    // 3 are items.
    if (position + 1 == getItemCount() && BEHAVIOR_MODE == ONLY_FOOTER) {
      return VIEW_TYPE_FOOTER;
    } else {
      return VIEW_TYPE_NORMAL;
    }
  }

  @Override
  public int getItemCount() {
    // Footer mode always counts one extra row, even with no items, so an empty list still has the
    // footer at position 0.
    if (BEHAVIOR_MODE == ONLY_FOOTER) {
      return mItems.size() + 1;
    } else {
      return mItems.size();
    }
  }

  /**
   * 拿到数据的个数
   *
   * @return
   */
  public int getCount() {
    return mItems.size();
  }

  public final View getHeaderView() {
    return mHeaderView;
  }

  public final void setHeaderView(View headerView) {
    mHeaderView = headerView;
  }

  /**
   * 拿到 item 数据 list
   *
   * @return
   */
  public final List<T> getItems() {
    return mItems;
  }

  /**
   * 根据位置拿到 item 数据项
   *
   * @param position
   * @return
   */
  public final T getItem(int position) {
    int index = getIndex(position);
    // Out-of-range indexes, including negatives from a getIndex override, give null instead of an
    // exception.
    if (index < 0 || index >= mItems.size()) return null;
    return mItems.get(getIndex(position));
  }

  /**
   * 更新该 postion 的 view
   *
   * @param position
   */
  public void updateItem(int position) {
    // Positions at or past the row count are ignored.
    if (getItemCount() > position) {
      notifyItemChanged(position);
    }
  }

  /**
   * 在底部添加数据
   *
   * @param newList
   */
  public void addAll(List<T> newList) {
    if (newList != null) {
      // New rows start at the old size. With 3 items plus a footer, adding 2 notifies an insert at
      // 3 with a count of 2, and the footer moves from position 3 to 5.
      int start = mItems.size();
      mItems.addAll(newList);
      notifyItemRangeInserted(start, newList.size());
    }
  }

  /**
   * 添加一个item
   * @param newItem
   */
  public void addItem(T newItem) {
      if (newItem != null) {
          int start = mItems.size();
          mItems.add(newItem);
          notifyItemRangeInserted(start, 1);
      }
  }

  /**
   * 清空数据
   */
  public final void clear() {
    mItems.clear();
    notifyDataSetChanged();
  }

  /**
   * 设置加载状态
   *
   * @param state
   * @param refresh
   */
  public void setState(final int state, boolean refresh) {
    // The state is stored first so that the rebind triggered below reads the new value.
    mState = state;
    if (refresh) {
      // The last row is the footer in footer mode. With 5 items it is position 5.
      updateItem(getItemCount() - 1);
    }
  }

  public int getState() {
    return mState;
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public void setOnItemLongClickListener(
      OnItemLongClickListener onItemLongClickListener) {
    this.onItemLongClickListener = onItemLongClickListener;
  }

  public interface OnItemLongClickListener {
    void onLongClick(int position, long id);
  }

  public interface OnItemClickListener {

    void onItemClick(int position, long id);
  }

  /**
   * Holds the spinner and label of the footer layout, looked up once when the holder is created.
   */
  public static class FooterViewHolder extends RecyclerView.ViewHolder {
    public QMUILoadingView pb_footer;
    public TextView tv_footer;

    public FooterViewHolder(View itemView) {
      super(itemView);
      pb_footer = itemView.findViewById(R.id.pb_footer);
      tv_footer = itemView.findViewById(R.id.tv_footer);
    }
  }

  public abstract static class OnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
      // Relies on the tag set in onCreateViewHolder. The position is read at click time, so it
      // reflects moves since binding and may be RecyclerView.NO_POSITION while the row is being
      // removed.
      final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
      onClick(holder.getBindingAdapterPosition(), holder.getItemId());
    }

    /*POSITION BOUND TO ROW TO WHICH CURRENTLY BEING CLICKED/TAPPED*/
    public abstract void onClick(int position, long id);
  }

  public abstract static class OnLongClickListener implements View.OnLongClickListener {

      @Override
      public boolean onLongClick(View view) {
          final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) view.getTag();
          // The boolean from the position-based callback is passed straight to Android, so it
          // decides whether the long press is consumed.
          return onLongClick(holder.getBindingAdapterPosition(), holder.getItemId());
      }

      /*POSITION BOUND TO ROW TO WHICH CURRENTLY BEING CLICKED/TAPPED*/
      public abstract boolean onLongClick(int position, long id);
  }

}
