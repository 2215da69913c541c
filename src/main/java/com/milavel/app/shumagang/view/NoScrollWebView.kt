package com.milavel.app.shumagang.view

import android.content.Context
import android.util.AttributeSet

/**
 * OWebView measured to the full height of its content, so it can sit inside a ScrollView and the
 * page scrolls with the rest of the screen.
 */
class NoScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : OWebView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MeasureSpec keeps its size in 30 bits; Int.MAX_VALUE shr 2 is 536870911, which fits.
        // AT_MOST lets the content height decide.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
