/*
 * Shows a URL in an OWebView under a QMUI top bar. Callers open it through show, which puts a
 * Params under the "param" extra, and initBundle reads it back before initWidget uses it. The
 * title string picks the special cases: the AI newspaper title gets a tinted bar, and there back
 * always closes the screen. The news detail title adds a report button. A loading view stays up
 * until the load callback hides it, and a non-zero top pushes the web view down.
 */
package com.milavel.app.shumagang.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.news.activity.NewsReportActivity
import com.milavel.app.shumagang.view.OWebView
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.kotlin.startActivity
import java.io.Serializable
import timber.log.Timber

class WebActivity : BaseActivity() {

    data class Params(var title: String, var url: String) : Serializable {
        /**
         * top is declared in the body, so data class equality and toString ignore it, but it is
         * still serialized with the extra; 0 means no margin.
         */
        var top: Int? = 0
    }

    companion object {
        fun show(context: Context, params: Params) {
            context.startActivity(Intent(context, WebActivity::class.java).apply {
                putExtra("param", params)
            })
        }
    }

    private var mParams: Params? = null
    override fun initBundle(bundle: Bundle?): Boolean {
        // The key must match the one written by show.
        mParams = bundle?.getSerializable("param") as Params
        if (mParams == null) {
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topLayout: QMUITopBarLayout = findViewById(R.id.topbar)
        topLayout.setTitle(mParams?.title)
        val backButton = topLayout.addLeftBackImageButton()
        DrawableCompat.setTint(backButton.getDrawable(), Color.parseColor("#555555"))
        backButton.setOnClickListener {
            // Back moves through the web history first, except on the AI newspaper page, which
            // always closes.
            if (findViewById<OWebView>(R.id.webview).canGoBack() && mParams?.title != getString(R.string.title_ai_newspaper)) {
                findViewById<OWebView>(R.id.webview).goBack() // goBack()表示返回WebView的上一页面
            } else {
                finish()
            }
        }
        if (mParams?.title == getString(R.string.title_ai_newspaper)) {
            topLayout.setBackgroundColor(Color.parseColor("#FF8DC3F9"))
        }
        if (mParams?.title == getString(R.string.title_news_detail_info)) {
            topLayout.addRightTextButton(getString(R.string.action_report), QMUIViewHelper.generateViewId()).setOnClickListener {
                startActivity<NewsReportActivity>()
            }
        }
        findViewById<QMUIEmptyView>(R.id.emptyView).setLoadingShowing(true)
        Timber.e(getString(R.string.log_executed_url, mParams?.url ?: ""))
        // The empty view is hidden only when loadPayUrlAsync calls back.
        findViewById<OWebView>(R.id.webview).loadPayUrlAsync(mParams?.url) {
            findViewById<QMUIEmptyView>(R.id.emptyView).hide()
        }
        // The web view's layout params are cast to FrameLayout.LayoutParams, so its parent in
        // activity_web must be a FrameLayout.
        if ((mParams?.top ?: 0) != 0) {
            (findViewById<OWebView>(R.id.webview).getLayoutParams() as FrameLayout.LayoutParams).topMargin = mParams?.top!!
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_web
    }


}
