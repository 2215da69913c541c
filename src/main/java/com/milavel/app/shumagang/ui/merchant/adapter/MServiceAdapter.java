/*
 * Shows up to four service tabs as RadioButtons above a single image, driven by a
 * List<MerchantPic>. Binding writes the first four items' titles into rb_1 to rb_4, checks the
 * first tab and loads the first item's image. The RadioGroup listener then loads the image of the
 * item whose tab is checked. Items after the fourth are not shown.
 */
package com.milavel.app.shumagang.ui.merchant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.milavel.app.shumagang.R;
import com.milavel.app.shumagang.ui.merchant.bean.MerchantPic;
import com.milavel.base.basic.BaseVLayoutRecyclerAdapter;
import com.milavel.base.utils.GlideUtitls;

import java.util.List;

/**
 * 商家-服务优势Adapter
 */
public class MServiceAdapter extends BaseVLayoutRecyclerAdapter<List<MerchantPic>> {

    public MServiceAdapter(Context context, LayoutHelper layoutHelper) {
        super(context, layoutHelper, NEITHER);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.item_list_m_service, parent, false));
    }

    @Override
    protected void onBindDefaultViewHolder(RecyclerView.ViewHolder holder, final List<MerchantPic> data, int position) {
        MServiceAdapter.ViewHolder viewHolder = (MServiceAdapter.ViewHolder) holder;

        // Each tab is filled only if its index exists: with 2 items, rb_1 and rb_2 get titles,
        // while rb_3 and rb_4 keep the text from the layout or from an earlier bind.
        if (data.size() > 0) {
            // rb_1 is checked before this bind's listener is attached, so the first image is
            // loaded directly on the following lines.
            viewHolder.mRb1.setChecked(true);
            viewHolder.mRb1.setText(data.get(0).getTitle());
            setImageUrl(viewHolder.mIvItem, data.get(0).getImgUrl());
        }
        if (data.size() > 1) {
            viewHolder.mRb2.setText(data.get(1).getTitle());
        }
        if (data.size() > 2) {
            viewHolder.mRb3.setText(data.get(2).getTitle());
        }
        if (data.size() > 3) {
            viewHolder.mRb4.setText(data.get(3).getTitle());
        }

        // 切换选项时显示对应图片
        viewHolder.mRg.setOnCheckedChangeListener((radioGroup, id) -> {
            // The id is that of the newly checked RadioButton, and any other id falls to default
            // and leaves the image as it is. Each case catches the exception from get, so with 2
            // items, checking rb_3 throws on get(2) and leaves the current image shown.
            switch (id) {
                case R.id.rb_1:
                    try {
                        setImageUrl(viewHolder.mIvItem, data.get(0).getImgUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.rb_2:
                    try {
                        setImageUrl(viewHolder.mIvItem, data.get(1).getImgUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.rb_3:
                    try {
                        setImageUrl(viewHolder.mIvItem, data.get(2).getImgUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.rb_4:
                    try {
                        setImageUrl(viewHolder.mIvItem, data.get(3).getImgUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        });
    }

    /**
     * Every image load in this adapter goes through this helper with the same final argument,
     * false.
     */
    private void setImageUrl(ImageView imageView, String path) {
        GlideUtitls.INSTANCE.loadPhoto(mContext, imageView, path, false);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports view type 4, so all rows of this adapter share one holder type.
        return 4;
    }

    /**
     * Holds the four tab buttons, the group that reports check changes, and the image view, all
     * found once in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvItem;
        RadioGroup mRg;
        RadioButton mRb1;
        RadioButton mRb2;
        RadioButton mRb3;
        RadioButton mRb4;

        public ViewHolder(View itemView) {
            super(itemView);
            mRb1 = itemView.findViewById(R.id.rb_1);
            mRb2 = itemView.findViewById(R.id.rb_2);
            mRb3 = itemView.findViewById(R.id.rb_3);
            mRb4 = itemView.findViewById(R.id.rb_4);
            mIvItem = itemView.findViewById(com.aibaotong.app.R.id.iv_item);
            mRg = itemView.findViewById(com.aibaotong.app.R.id.rg);
        }
    }
}
