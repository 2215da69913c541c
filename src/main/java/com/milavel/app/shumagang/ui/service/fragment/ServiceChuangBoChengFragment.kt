/*
 * Builds a four-tab pager screen. initWidget fills the fragments list with title/fragment pairs. A
 * FragmentStatePagerAdapter reads each page and its title from that list by position, and the
 * XTabLayout is bound to the same ViewPager so its tabs show those titles. The search icon passes
 * the selected tab's index to SearchActivity, so the list order decides which index each page has.
 * The view model is the base type, and its observer block registers nothing.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.util.Pair
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.SearchActivity
import com.milavel.app.shumagang.ui.chuangbo.fragment.DemandMainFragment
import com.milavel.app.shumagang.ui.chuangbo.fragment.SolutionMainFragment
import com.milavel.app.shumagang.ui.chuangbo.fragment.SupplyMainFragment
import com.milavel.app.shumagang.ui.chuangbo.fragment.TechnologyMainFragment
import com.milavel.base.basic.BaseViewModel
import com.milavel.medicine.config.BaseVMFragment

class ServiceChuangBoChengFragment : BaseVMFragment<BaseViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_service_cbc
    }

    override fun providerVMClass(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    /**
     * The order here fixes each page's index: solution 0, technology 1, demand 2, supplier 3. That
     * index is what the search click sends. initWidget only appends, so each call adds four more
     * entries.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun initWidget(root: View) {
        super.initWidget(root)

        fragments.add(Pair(getString(R.string.title_solution), SolutionMainFragment()))
        fragments.add(Pair(getString(R.string.title_find_technology), TechnologyMainFragment()))
        fragments.add(Pair(getString(R.string.title_find_demand), DemandMainFragment()))
        fragments.add(Pair(getString(R.string.title_find_supplier), SupplyMainFragment()))

        // childFragmentManager nests the pages inside this fragment.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state, while the others stop at started.
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter =
            object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                // Returns the instance already built in the list instead of creating a new
                // fragment per call.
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
        // The tabs are built from the adapter's page titles, so the adapter is assigned first.
        requireView().findViewById<XTabLayout>(R.id.tab_type)
            .setupWithViewPager(requireView().findViewById(R.id.viewpager))

        requireView().findViewById<ImageView>(R.id.iv_search).setOnClickListener {
            val context = requireContext()
            // The tab index is read at click time, for example 2 when the demand tab is selected,
            // and sent as the "param" extra.
            val selectTabPos = requireView().findViewById<XTabLayout>(R.id.tab_type).selectedTabPosition
            context.startActivity(Intent(context, SearchActivity::class.java).apply {
                putExtra("param", selectTabPos)
            })
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {

        }
    }
}
