package com.milavel.app.shumagang.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebView for the app's pages: JavaScript on, links stay in this view.
 */
open class OWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private var mOnLoaded: (() -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // Only the first finished page is reported; links opened later do not call back.
                val onLoaded = mOnLoaded
                // Cleared before the call, so a load started from inside onLoaded keeps its own
                // new callback.
                mOnLoaded = null
                onLoaded?.invoke()
            }
        }
    }

    /**
     * Loads url and calls onLoaded once, when the page has finished loading (or failed). An empty
     * url loads nothing and calls onLoaded at once.
     */
    fun loadPayUrlAsync(url: String?, onLoaded: () -> Unit) {
        // Blank urls count as empty too.
        if (url.isNullOrBlank()) {
            onLoaded()
            return
        }
        // A second call before the first page finishes replaces the callback, so only the latest
        // onLoaded is called.
        mOnLoaded = onLoaded
        loadUrl(url)
    }
}
