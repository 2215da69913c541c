/*
 * Hosts three news lists as swipeable pages under a tab bar. initData fills a list of title and
 * fragment pairs. The pager adapter then reads page titles and fragments from that same list by
 * position, so the order the pairs are added is the tab order.
 */
package com.milavel.app.shumagang.ui.news.fragment

import android.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.milavel.app.shumagang.R
import com.milavel.base.basic.BaseFragment
import kotlinx.android.synthetic.main.fragment_news_main.view.*

class NewsMainFragment : BaseFragment() {

    // Read by the pager adapter, where each index is a page position.
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun getLayoutId(): Int = R.layout.fragment_news_main

    override fun initData() {
        super.initData()
        injectDataToViewPager()
    }

    private fun injectDataToViewPager() {
        // Cleared first so that running initData again does not add the tabs a second time.
        fragments.clear()
        // Each tab gives NewsListFragment a category code as a string, and the codes are not in
        // tab order (3, 4, 2).
        fragments.add(
            Pair(
                getString(R.string.news_company),
                NewsListFragment.newInstance("3")
            )
        )
        fragments.add(
            Pair(
                getString(R.string.news_entrepreneurship),
                NewsListFragment.newInstance("4")
            )
        )
        fragments.add(
            Pair(
                getString(R.string.news_industry),
                NewsListFragment.newInstance("2")
            )
        )
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed and the
        // other pages stay in the started state.
        requireView().viewpager.adapter = object : FragmentStatePagerAdapter(
            childFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {

            override fun getItem(position: Int) = fragments[position].second
            override fun getCount() = fragments.size

            override fun getPageTitle(position: Int): CharSequence = fragments[position].first
        }
        // The tab layout builds its tabs from the pager adapter's getPageTitle, so the adapter is
        // set before this call.
        requireView().layout_tab.setupWithViewPager(requireView().viewpager)
    }

}
