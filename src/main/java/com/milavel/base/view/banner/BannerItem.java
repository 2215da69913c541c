/*
 * A single banner page view: it inflates its own layout, loads the banner's picture into its image
 * view through the Glide helper, and passes clicks on the whole item to a listener along with the
 * bound Banner. BannerView creates one item per Banner, sets the listener, calls initData and
 * hands the item to its pager adapter.
 */
package com.milavel.base.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.milavel.base.R;
import com.milavel.base.utils.GlideUtitls;
import com.milavel.base.utils.StringUtils;

public class BannerItem extends RelativeLayout implements View.OnClickListener {

    private AppCompatImageView iv_banner;
    private Banner mBanner;
    private OnBannerItemClickListener mListener;

    public BannerItem(Context context) {
        super(context, null);
        init(context);
    }



    private void init(Context context) {
        // With attachToRoot set to true, the inflated views become children of this item, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_news_banner, this, true);
        RelativeLayout rl = findViewById(R.id.relative);
        iv_banner = findViewById(R.id.iv_banner);
        // The click listener is on the whole item, so a tap anywhere on the item counts, not just
        // a tap on the image.
        setOnClickListener(this);
    }


    public void initData(Banner banner) {
        this.mBanner = banner;

        // With a null or empty URL no load is started, but the banner is still stored so clicks
        // report it.
        if (!TextUtils.isEmpty(banner.getPicUrl())) {
            String url = StringUtils.getPhoto(banner.getPicUrl());

            GlideUtitls.INSTANCE.loadPhoto(getContext(), iv_banner, url,banner.isRadius());
        }

    }

    @Override
    public void onClick(View v) {
        // A click before initData or setBanner is ignored, so the listener never receives null.
        if (mBanner == null)
            return;
        if (mListener != null) {
            if (mListener != null)
                mListener.onBannerItemClick(mBanner);
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Binds a banner for click reporting without loading its picture.
     */
    public void setBanner(Banner mBanner) {
        this.mBanner = mBanner;
    }

    public String getTitle(){

            return "";
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(Banner banner);
    }
}
