package com.milavel.app.shumagang.view

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

/**
 * WebView for the app's pages: JavaScript and DOM storage on, http(s) links stay in this view,
 * and any other scheme (payment apps such as weixin:// or alipays://, tel:, ...) is handed to the
 * app that handles it.
 */
open class OWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private var mOnLoaded: (() -> Unit)? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return openOutside(request.url.toString())
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // Only the first finished page is reported; links opened later do not call back.
                val onLoaded = mOnLoaded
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
        if (url.isNullOrBlank()) {
            onLoaded()
            return
        }
        mOnLoaded = onLoaded
        loadUrl(url)
    }

    /**
     * True when the url was handed to another app (or dropped because none handles it).
     */
    private fun openOutside(url: String): Boolean {
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e.message)
        }
        return true
    }
}
