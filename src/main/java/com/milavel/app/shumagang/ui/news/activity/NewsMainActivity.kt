/*
 * Shows a two-page ViewPager whose tabs sit in the center of the top bar, with a gray back button
 * that closes the screen. initWidget calls generateTablayout, which inflates the tab layout and
 * then fills the pager and links the tabs to it, before the tab layout is placed in the top bar.
 * This order matters: mTabLayout is lateinit, so it must be assigned before injectDataToViewPager
 * calls setupWithViewPager on it.
 */
package com.milavel.app.shumagang.ui.news.activity

import android.graphics.Color
import android.util.Pair
import android.view.LayoutInflater

import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.news.fragment.GardenListFragment
import com.milavel.app.shumagang.ui.news.fragment.NewsMainFragment
import com.milavel.base.basic.BaseActivity

class NewsMainActivity : BaseActivity() {

    private lateinit var mTabLayout: XTabLayout

    /**
     * Title and fragment pairs that the adapter reads by position, so the list order is the tab
     * order and the first item of each pair is the tab text.
     */
    private val fragments = arrayListOf<Pair<String, Fragment>>()

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        val iconBack = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(iconBack.drawable, Color.parseColor("#555555"))
        iconBack.setOnClickListener {
            finish()
        }

        generateTablayout()
        topbar.setCenterView(mTabLayout)

    }

    private fun injectDataToViewPager() {
        // Cleared first so that calling this again rebuilds the two pages instead of adding
        // duplicates.
        fragments.clear()
        fragments.add(Pair<String, Fragment>(getString(R.string.news_info), NewsMainFragment()))
        fragments.add(Pair<String, Fragment>(getString(R.string.news_park), GardenListFragment.newInstance("1")))
        val viewPager = findViewById<ViewPager>(R.id.viewpager)

        // With this behavior only the visible page is resumed, and the other page stays at most
        // started.
        viewPager.adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragments[position].second
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return fragments[position].first
            }
        }
        mTabLayout.setupWithViewPager(viewPager)

    }

    private fun generateTablayout() {
        // Inflated with no parent, so it gets its layout params only when setCenterView adds it to
        // the top bar.
        mTabLayout = LayoutInflater.from(this).inflate(R.layout.view_tablayout, null, false) as XTabLayout
        injectDataToViewPager()
    }

    override fun getContentView(): Int {
        return R.layout.activity_news_main
    }
}
