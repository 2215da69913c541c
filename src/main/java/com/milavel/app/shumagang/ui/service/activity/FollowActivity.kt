/*
 * Shows two FollowListFragment pages, built with the arguments "21" and "24", in a ViewPager tied
 * to an XTabLayout. The "param" extra picks the starting tab: "24" selects the second, and any
 * other value leaves the first.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.os.Bundle
import android.util.Pair

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.fragment.FollowListFragment
import com.milavel.base.basic.BaseActivity

class FollowActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_follow
    }

    /**
     * Title and fragment pairs; the adapter reads count, page and title from this list by
     * position.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()
    private var mType = ""

    override fun initBundle(bundle: Bundle?): Boolean {
        mType = bundle?.getString("param") ?: ""
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener { finish() }
        injectDataToViewPager()
    }

    private fun injectDataToViewPager() {
        // Clearing first keeps a rebuild from adding the two pages twice.
        fragments.clear()
        fragments.add(Pair("关注", FollowListFragment.newInstance("21")))
        fragments.add(Pair("粉丝", FollowListFragment.newInstance("24")))

        findViewById<ViewPager>(R.id.viewpager).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = fragments.size
                override fun getItem(position: Int): Fragment = fragments[position].second
                override fun getPageTitle(position: Int) = fragments[position].first
            }
        // Tabs are created from the adapter's page titles, so index 1 exists once both pages are
        // added.
        findViewById<XTabLayout>(R.id.layout_tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
        if (mType == "24") {
            findViewById<XTabLayout>(R.id.layout_tab).getTabAt(1)!!.select()
        }
    }
}
