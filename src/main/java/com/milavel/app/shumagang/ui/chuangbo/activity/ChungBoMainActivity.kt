/*
 * Shows a screen with four tabbed pages (solution, technology, demand, supplier), each a fragment
 * paged by a ViewPager and titled in an XTabLayout. initWidget wires the back and search buttons
 * and fills the pager. The search button opens SearchActivity with the selected tab index, so the
 * order in which pages are added decides what that index means.
 */
package com.milavel.app.shumagang.ui.chuangbo.activity

import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.SearchActivity
import com.milavel.app.shumagang.ui.chuangbo.fragment.DemandMainFragment
import com.milavel.app.shumagang.ui.chuangbo.fragment.SolutionMainFragment
import com.milavel.app.shumagang.ui.chuangbo.fragment.SupplyMainFragment
import com.milavel.app.shumagang.ui.chuangbo.fragment.TechnologyMainFragment
import com.milavel.base.basic.BaseActivity

import java.util.ArrayList

class ChungBoMainActivity : BaseActivity() {

    private lateinit var mTabLayout: XTabLayout

    /**
     * Title and fragment pairs in tab order; the adapter reads titles and pages straight from this
     * list by position.
     */
    private val fragments = ArrayList<android.util.Pair<String, Fragment>>()
    override fun getContentView(): Int {
        return R.layout.activity_chuangbo_main
    }

    override fun initWidget() {
        super.initWidget()
        val topBar =
            findViewById<QMUITopBarLayout>(R.id.topbar)
        // Clears the top bar's left side; the layout's own iv_back view handles going back.
        topBar.removeAllLeftViews()
        val ivBack =
            findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        // Must be assigned before injectDataToViewPager, which binds this tab layout to the pager.
        mTabLayout =
            findViewById(R.id.tab_nav)
        injectDataToViewPager()
        val ivSearch =
            findViewById<ImageView>(R.id.iv_search)
        ivSearch.setOnClickListener { jumpToSearch() }
    }

    private fun jumpToSearch() {
        // Tab positions follow the list order, so the demand tab gives 2 and the supplier tab 3.
        val index = mTabLayout.selectedTabPosition
        val intent = Intent(this, SearchActivity::class.java)
        intent.putExtra("param", index)
        startActivity(intent)
    }

    private fun injectDataToViewPager() {
        // Clearing first keeps a repeat call from doubling the four pages.
        fragments.clear()
        fragments.add(
            android.util.Pair.create<String, Fragment>(
                getString(R.string.title_solution),
                SolutionMainFragment()
            )
        )
        fragments.add(
            android.util.Pair.create<String, Fragment>(
                getString(R.string.title_find_technology),
                TechnologyMainFragment()
            )
        )
        fragments.add(
            android.util.Pair.create<String, Fragment>(
                getString(R.string.title_find_demand),
                DemandMainFragment()
            )
        )

        fragments.add(
            android.util.Pair.create<String, Fragment>(
                getString(R.string.title_find_supplier),
                SupplyMainFragment()
            )
        )
        val viewPager =
            findViewById<ViewPager>(R.id.viewpager)
        // Only the page on screen is resumed; off-screen pages stay at most started.
        val adapter =
            object : FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position].second
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                override fun getPageTitle(position: Int): CharSequence? {
                    return fragments[position].first
                }
            }
        viewPager.adapter = adapter
        // Builds one tab per page, labelled by getPageTitle.
        mTabLayout.setupWithViewPager(findViewById(R.id.viewpager))
    }

    private fun generateTablayout() {
        val inflater = LayoutInflater.from(this)
        mTabLayout = inflater.inflate(R.layout.view_tablayout, null, false) as XTabLayout
        injectDataToViewPager()
    }
}
