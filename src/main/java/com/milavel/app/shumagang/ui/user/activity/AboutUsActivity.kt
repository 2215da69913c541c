package com.milavel.app.shumagang.ui.user.activity

import android.graphics.Color
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.TDevice

/**
 * description: 关于我们
 */
class AboutUsActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_about_us

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle(getString(R.string.title_about_us))
        val btn = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(btn.drawable, Color.parseColor("#555555"))
        btn.setOnClickListener {
            finish()
        }
        val copyright = getString(R.string.copyright)
        // getString with format arguments formats the resource like String.format, so the version
        // name from TDevice is substituted into text_version_format.
        findViewById<TextView>(R.id.tv_version).text = getString(R.string.text_version_format, TDevice.getVersionName(this))
        findViewById<TextView>(R.id.tvCopyright).text = getString(R.string.copyright_info, copyright)
    }

}
