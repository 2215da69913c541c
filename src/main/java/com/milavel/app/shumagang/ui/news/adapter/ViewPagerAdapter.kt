package com.milavel.app.shumagang.ui.news.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Fragment pages with their tab titles, kept in two parallel lists. A page scrolled out of reach
 * is detached, not destroyed, so coming back shows the same fragment without building it again.
 * Each fragment has its own item id and getItemPosition returns POSITION_NONE, so clear()
 * followed by new addFragment calls and notifyDataSetChanged rebuilds every page.
 */
class ViewPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Index i in fragments always pairs with index i in titles; add and clear only together so the
     * pairs stay aligned.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
        titles.add(title)
    }

    fun clear() {
        fragments.clear()
        titles.clear()
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * FragmentPagerAdapter finds an existing fragment by this id, so an id based on position would
     * reattach the old page after clear().
     */
    override fun getItemId(position: Int): Long = System.identityHashCode(fragments[position]).toLong()

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
