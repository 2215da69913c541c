// Small replacement for the unavailable flingappbarlayout library: hands the app bar, its offset listeners and its CoordinatorLayout behaviour on to material's AppBarLayout.
package io.github.iamyours.flingappbarlayout;

import android.content.Context;
import android.util.AttributeSet;

public class AppBarLayout extends com.google.android.material.appbar.AppBarLayout {

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
