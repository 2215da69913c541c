/*
 * show() puts a url array and a start index into Intent extras, and initBundle reads them back
 * from the Bundle it receives. initWidget then builds a ViewPager whose pages are ImageViews made
 * per position and loaded through GlideUtitls. A page listener keeps the counter text in step with
 * the pager.
 */
package com.milavel.base.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milavel.base.R;
import com.milavel.base.basic.BaseActivity;
import com.milavel.base.utils.GlideUtitls;

/**
 * 全屏图片浏览：左右滑动切换，底部显示 当前/总数
 */
public class ImageGalleryActivity extends BaseActivity {

    /**
     * show() and initBundle both use these keys, so they must stay the same on both sides.
     */
    private static final String KEY_URLS = "urls";
    private static final String KEY_INDEX = "index";

    private String[] mUrls;
    private int mIndex;

    /**
     * For example, with urls {a, b, c} and index 1 the gallery opens on b and the counter reads
     * 2/3.
     */
    public static void show(Context context, String[] urls, int index) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        intent.putExtra(KEY_URLS, urls);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_image_gallery;
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        if (bundle == null) return false;
        mUrls = bundle.getStringArray(KEY_URLS);
        mIndex = bundle.getInt(KEY_INDEX, 0);
        // Nothing to show without urls, so the screen closes at once.
        return mUrls != null && mUrls.length > 0;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        ViewPager pager = findViewById(R.id.vp_image);
        TextView index = findViewById(R.id.tv_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets a new ImageView. The pager keeps only nearby pages and
                // destroyItem removes the rest, so a url can be loaded again when its page comes
                // back.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                GlideUtitls.INSTANCE.loadPhoto1(ImageGalleryActivity.this, image, mUrls[position], false);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position starts at zero, hence the +1: the third of five images reads 3/5.
                index.setText((position + 1) + "/" + mUrls.length);
            }
        });
        // The listener only fires when the current item changes, so it stays silent for index 0.
        // That is why the counter text is also set directly on the next line.
        pager.setCurrentItem(mIndex, false);
        index.setText((mIndex + 1) + "/" + mUrls.length);
    }

    @Override
    protected boolean setLightMode() {
        // White status bar icons over the black background.
        return false;
    }
}
