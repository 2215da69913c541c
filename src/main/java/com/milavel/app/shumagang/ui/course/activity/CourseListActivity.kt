/*
 * Hosts CourseListFragment in a plain fragment container under a top bar titled with the course
 * list string. The bar's back button is tinted gray and closes the activity.
 */
package com.milavel.app.shumagang.ui.course.activity

import android.graphics.Color
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.course.fragment.CourseListFragment
import com.milavel.base.basic.BaseActivity

class CourseListActivity : BaseActivity() {
    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle(getString(R.string.title_course_list))
        val back = topBar.addLeftBackImageButton()
        // Sets the tint on the back button's drawable so it matches the gray color.
        DrawableCompat.setTint(back.drawable, Color.parseColor("#555555"))
        back.setOnClickListener {
            finish()
        }

        addFragment(com.aibaotong.app.R.id.fragment_container, CourseListFragment.newInstance())
    }

    override fun getContentView() = R.layout.activity_add_fragment

}
