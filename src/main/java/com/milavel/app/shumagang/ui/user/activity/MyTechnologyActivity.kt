/*
 * Shows a project-management screen: a top bar with a gray-tinted back button that finishes the
 * activity, and a TechnologyListFragment built with arguments "" and "1" placed in the layout's
 * fragment container. All setup runs in initWidget, after the base class's own initWidget.
 */
package com.milavel.app.shumagang.ui.user.activity

import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.chuangbo.fragment.TechnologyListFragment
import com.milavel.base.basic.BaseActivity

class MyTechnologyActivity : BaseActivity() {
    override fun getContentView(): Int = R.layout.activity_add_fragment


    override fun initWidget() {
        super.initWidget()
        val mTopBarLayout = findViewById<QMUITopBarLayout>(R.id.topbar)
        mTopBarLayout.setTitle(getString(R.string.title_project_management))
        val mBackBtn = mTopBarLayout.addLeftBackImageButton()
        DrawableCompat.setTint(mBackBtn.drawable, Color.parseColor("#555555"))
        mBackBtn.setOnClickListener {
            finish()
        }

        // This is the same container and layout that MyDemandActivity fills with its demand list.
        addFragment(
            com.aibaotong.app.R.id.fragment_container, TechnologyListFragment.newInstance("", "1")
        )
    }

}
