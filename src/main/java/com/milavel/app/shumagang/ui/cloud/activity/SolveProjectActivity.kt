/*
 * Hosts SolveProjectFragment under a top bar with a fixed title and a back button that closes the
 * screen. The cloud home screen opens it from its view-all link.
 */
package com.milavel.app.shumagang.ui.cloud.activity

import android.graphics.Color

import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.cloud.fragment.SolveProjectFragment
import com.milavel.base.basic.BaseActivity

class SolveProjectActivity : BaseActivity() {
    override fun initWidget() {
        super.initWidget()
        with(findViewById<QMUITopBarLayout>(R.id.topbar)) {
            setTitle(getString(R.string.title_cloud_solution))
            addLeftBackImageButton().apply {
                // Tinted dark grey right away, since this bar has no scroll-driven fade.
                DrawableCompat.setTint(drawable, Color.parseColor("#555555"))
                setOnClickListener { finish() }
            }

        }

        // The container id must exist in the layout returned by getContentView for the fragment to
        // be attached.
        addFragment(
            com.aibaotong.app.R.id.fragment_container, SolveProjectFragment.newInstance(
                ""
            )
        )
    }

    override fun getContentView(): Int {
        return R.layout.activity_add_fragment
    }
}
