/*
 * An auto-rotating banner carousel: a ViewPager whose adapter serves a list of BannerItem views, a
 * circle indicator bound to the same pager, and a Handler loop that moves to the next page every 5
 * seconds. The view is itself the Runnable posted to the handler: run advances a page and calls
 * requestNext to post itself again. Page-change and touch callbacks keep isMoving and isScroll
 * current, so an ongoing drag or scroll skips that tick. They also switch an optional
 * SwipeRefreshLayout off while the pager is being dragged. Each initData call rebuilds the items
 * and restarts the timer.
 */
package com.milavel.base.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milavel.base.R;
import com.milavel.base.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {
    private ViewPager vp_news;
    private CirclePagerIndicator indicator;
    private BannerPagerAdapter adapter;
    private List<BannerItem> banners = new ArrayList<>();
    /**
     * -1 means no page has been selected yet, so the first tick moves to (-1 + 1) % n = 0.
     */
    private int mCurrentItem = -1;
    private SwipeRefreshLayout refreshLayout;
    /**
     * While either flag is true, run leaves the page unchanged.
     */
    private boolean isMoving = false;
    private boolean isScroll = false;
    private Handler mHandler;
    /**
     * Height-to-width ratio; init stores it, but only setRatio applies it to the pager's size.
     */
    private float mRatio = 1f;

    public BannerView(Context context) {
        super(context);
        init(null, context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    private void init(AttributeSet attrs, Context context) {

        //获取自定义以及View的原生属性的作用；
        float paddingBottom = 0;
        // Without attributes (the code-only constructor), the ratio stays 1 and the indicator's
        // bottom margin stays 0.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView, 0, 0);
            mRatio = typedArray.getFloat(R.styleable.BannerView_banner_ratio, 1f);
            paddingBottom = typedArray.getDimension(R.styleable.BannerView_banner_bottom, 0);
            typedArray.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.item_list_news_header, this, true);
        indicator = findViewById(R.id.indicator);
        RelativeLayout rl = findViewById(R.id.layout_indicator);
        // The banner_bottom dimension becomes the indicator container's bottom margin, truncated
        // to whole pixels.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) rl.getLayoutParams();
        marginLayoutParams.setMargins(0, 0, 0, (int) paddingBottom);
        rl.setLayoutParams(marginLayoutParams);
        vp_news = findViewById(R.id.vp_news);
        adapter = new BannerPagerAdapter();
        vp_news.setAdapter(adapter);
        indicator.bindViewPager(vp_news);
        new SmoothScroller(getContext()).bindViewPager(vp_news);
        vp_news.addOnPageChangeListener(this);
        // The listener returns false, so the pager still handles every touch. It turns the refresh
        // layout off during ACTION_MOVE and back on at UP or CANCEL, which keeps pull-to-refresh
        // from starting mid-swipe.
        vp_news.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        isMoving = false;
                        if (refreshLayout != null)
                            refreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (refreshLayout != null)
                            refreshLayout.setEnabled(false);
                        isMoving = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isMoving = false;
                        if (refreshLayout != null)
                            refreshLayout.setEnabled(true);
                        break;
                }
                return false;
            }
        });

    }

    /**
     * Sizes the pager to the full screen width and a height of width times ratio; for example,
     * 1080 px wide with a ratio of 0.5 gives 540 px.
     */
    public void setRatio(float ratio) {
        this.mRatio = ratio;
        LayoutParams layoutParams = (LayoutParams) vp_news.getLayoutParams();
        int screenWidth = (int) TDevice.getScreenWidth(getContext());

        layoutParams.height = (int) ((float) screenWidth * mRatio);
        layoutParams.width = screenWidth;
        vp_news.setLayoutParams(layoutParams);
        vp_news.requestLayout();
    }

    /**
     * Clearing the list and setting mCurrentItem back to -1 makes the next tick show page 0. Each
     * Banner gets its own BannerItem with the shared listener, and the indicator is hidden for
     * zero or one item. An empty list posts no new tick.
     */
    public void initData(List<Banner> banners, BannerItem.OnBannerItemClickListener listener) {
        this.banners.clear();
        isMoving = false;
        isScroll = false;
        mCurrentItem = -1;
        for (Banner data : banners) {
            BannerItem bannerItem = new BannerItem(getContext());
            bannerItem.setOnBannerItemClickListener(listener);
            bannerItem.initData(data);
            this.banners.add(bannerItem);
        }
        if (this.banners == null || this.banners.size() <= 1) {
            indicator.setVisibility(GONE);
        } else {
            indicator.setVisibility(VISIBLE);
        }
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        requestNext();
    }

    /**
     * Shows exactly one banner with no click listener; requestNext only posts when there is more
     * than one item, so this carousel never rotates.
     */
    public void initData(Banner banner) {
        this.banners.clear();
        isMoving = false;
        isScroll = false;
        mCurrentItem = -1;

        BannerItem bannerItem = new BannerItem(getContext());
        bannerItem.initData(banner);
        this.banners.add(bannerItem);

        if (this.banners == null || this.banners.size() <= 1) {
            indicator.setVisibility(GONE);
        }
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        requestNext();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any scroll offset reported for a position other than the selected page counts as moving,
        // which blocks the auto-advance.
        isMoving = mCurrentItem != position;
    }

    @Override
    public void onPageSelected(int position) {
        // Records the page reached by a swipe or by run, so the next tick advances from it.
        isMoving = false;
        mCurrentItem = position;
        if (refreshLayout != null)
            refreshLayout.setEnabled(true);
        isScroll = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is ViewPager.SCROLL_STATE_IDLE; a dragging or settling state sets both flags and
        // keeps the refresh layout off until the pager is idle again.
        isMoving = state != 0;
        isScroll = state != 0;
        if (refreshLayout != null)
            refreshLayout.setEnabled(state == 0);
    }

    /**
     * The prebuilt BannerItem views serve both as page views and as page keys.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's own view is removed, which after initData is no longer in the list.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same BannerItem is returned as the key, and isViewFromObject matches it by
            // identity.
            container.addView(banners.get(position));
            return banners.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as removed on notifyDataSetChanged, so the pager
            // rebuilds all pages from the new list instead of keeping stale items.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach gets a fresh handler, and the direct run call advances one page right away
        // (unless moving) before scheduling the next tick.
        mHandler = new Handler();
        this.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so run never fires after detach; requestNext creates a new handler
        // if data is set before the next attach.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private void requestNext() {
        // A handler is created here when initData runs before attach. Removing callbacks before
        // posting prevents repeated calls from stacking ticks on this handler.
        Handler handler = mHandler;
        if (handler == null) {
            mHandler = handler = new Handler();
        }
        if (banners.size() > 1) {
            handler.removeCallbacks(this);
            handler.postDelayed(this, 5000);
        }
    }

    @Override
    public void run() {
        // With no items, run returns without rescheduling, which ends the loop until initData
        // posts again.
        if (banners.size() == 0)
            return;
        if (!isMoving && !isScroll) {
            // Wraps to the first page after the last one: with 3 items, (2 + 1) % 3 = 0.
            mCurrentItem = (mCurrentItem + 1) % banners.size();
            vp_news.setCurrentItem(mCurrentItem);
        }
        requestNext();
    }
}
