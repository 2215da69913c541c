package com.milavel.medicine.main.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.milavel.app.shumagang.R;

/**
 * One bottom tab: an icon over a title. It remembers the fragment class it opens and, once
 * created, the fragment itself; the class name is its tag in the FragmentManager. Selecting the
 * button selects the icon and title too, so their selectors show the selected state.
 */
public class NavigationButton extends FrameLayout {
    private Fragment mFragment = null;
    private Class<?> mFragmentClass;
    private ImageView mIconView;
    private TextView mTitleView;
    private String mTag;

    public NavigationButton(Context context) {
        super(context);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the item layout's views become children of this frame and
        // findViewById finds them at once.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_nav_item, this, true);
        mIconView = findViewById(R.id.nav_iv_icon);
        mTitleView = findViewById(R.id.nav_tv_title);
    }

    /**
     * Until this is called, getTag and getFragmentClass return null.
     */
    public void init(@DrawableRes int resId, @StringRes int strId, Class<?> fragmentClass) {
        mIconView.setImageResource(resId);
        mTitleView.setText(strId);
        mFragmentClass = fragmentClass;
        // The fully qualified class name, so each fragment class gets one tag.
        mTag = mFragmentClass.getName();
    }

    public Class<?> getFragmentClass() {
        return mFragmentClass;
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Overrides View.getTag, so values given to setTag are never returned by this method.
     */
    @Override
    public String getTag() {
        return mTag;
    }
}
