/*
 * Hosts ServiceAiBaoMyFragment in one container under a top bar titled with the my-newspaper
 * string, whose back button is tinted grey and finishes the activity.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.graphics.Color

import androidx.core.graphics.drawable.DrawableCompat

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.fragment.ServiceAiBaoMyFragment
import com.milavel.base.basic.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class AiBaoMyActivity: BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_add_fragment
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle(getString(R.string.title_my_newspaper))
        val backBtn = topBar.addLeftBackImageButton()
        // The tint is applied to the button's drawable itself.
        DrawableCompat.setTint(backBtn.drawable, Color.parseColor("#555555"))
        backBtn.setOnClickListener {
            finish()
        }
        // The container id is taken from the com.aibaotong.app R class, not this module's R.
        addFragment(com.aibaotong.app.R.id.fragment_container, ServiceAiBaoMyFragment())
    }

}
