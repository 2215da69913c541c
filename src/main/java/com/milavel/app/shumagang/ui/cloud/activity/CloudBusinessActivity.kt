/*
 * Shows one business from the BusinessParams stored under the "param" bundle key: its name as the
 * top-bar title, its info text, and a SolveProjectFragment built from its id. initBundle stores
 * the params that initWidget later reads. As the app bar scrolls, the listener turns the offset
 * into a fraction clamped to 0..1, and handleTitleBarColorEvaluate uses it to recolor the back
 * button, the title and the bar background.
 */
package com.milavel.app.shumagang.ui.cloud.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.cloud.fragment.SolveProjectFragment
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.TDevice
import io.github.iamyours.flingappbarlayout.AppBarLayout
import kotlin.math.abs

class CloudBusinessActivity : BaseActivity() {

    private lateinit var mLeftBt: QMUIAlphaImageButton
    private lateinit var mTitleView: QMUIQQFaceView
    /**
     * Absolute app-bar offset from the latest scroll callback, read only inside that listener.
     */
    private var mDistance: Int = 0
    private lateinit var mParams: BusinessParams

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle, a missing "param" entry or a value of another type returns false without
        // calling super, leaving mParams unset.
        val params = bundle?.getSerializable("param") as? BusinessParams ?: return false
        mParams = params
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_cloud_business
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        // Reads mParams, so this must run only after initBundle has stored it; reading the unset
        // lateinit throws.
        mTitleView = topBar.setTitle(mParams.name)
        mTitleView.setTextColor(Color.WHITE)
        // The divider is hidden, and the white title and back icon match the colors
        // handleTitleBarColorEvaluate uses at fraction 0.
        topBar.setBottomDividerAlpha(0)

        mLeftBt = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#ffffff"))
        mLeftBt.setOnClickListener { finish() }

        val infoView = findViewById<TextView>(R.id.tv_info)
        infoView.text = mParams.info

        addFragment(com.aibaotong.app.R.id.fragment_container, SolveProjectFragment.newInstance(mParams.id))

        val appBarLayout: AppBarLayout = findViewById(R.id.layout_appbar)
        appBarLayout.addOnOffsetChangedListener { _, verticalOffset ->
            val total = TDevice.dipToPx(resources, 120f)
            mDistance = abs(verticalOffset)
            if (mDistance < 0) {
                mDistance = 0
            }
            // Example: with total 400 and offset -360, rate is 0.9; offsets larger than total
            // clamp to 1.
            var rate = mDistance.toFloat() / total
            if (rate >= 1f) {
                rate = 1f
            }
            if (rate <= 0f) {
                rate = 0f
            }
            handleTitleBarColorEvaluate(rate)
        }
    }

    private fun handleTitleBarColorEvaluate(fraction: Float) {
        // Above 0.85 the icon and title switch to dark colors; at 0.85 and below they stay white.
        if (fraction > 0.85f) {
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#555555"))
            mTitleView.setTextColor(Color.parseColor("#FF333333"))
        } else {
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#FFFFFF"))
            mTitleView.setTextColor(Color.parseColor("#FFFFFF"))
        }
        // The top bar is looked up again on each call, because only the title view and the back
        // button are kept as fields.
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        // The background color comes from ColorUtil, given the fraction together with the
        // transparent and bar_color_ed resources.
        topBar.setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                this,
                fraction, R.color.transparent, R.color.bar_color_ed
            )
        )
    }
}
