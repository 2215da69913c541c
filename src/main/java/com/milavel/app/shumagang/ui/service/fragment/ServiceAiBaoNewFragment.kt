/*
 * Shows two entry images that open AiBaoAddNewActivity with param "2" or "1", above a ViewPager of
 * three ServiceAiBaoItemFragment pages tied to an XTabLayout. initWidget wires both images and
 * then builds the pager. The fragments list is shared state: injectDataToViewPager fills it, and
 * the pager adapter reads titles and pages from it by position. startObserve adds no observers.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.util.Pair
import android.view.View
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.service.activity.AiBaoAddNewActivity
import com.milavel.base.basic.BaseViewModel
import com.milavel.medicine.config.BaseVMFragment
import java.util.ArrayList

class ServiceAiBaoNewFragment : BaseVMFragment<BaseViewModel>() {
    /**
     * Each pair holds a tab title and its page, and list order sets tab order.
     */
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun getLayoutId(): Int = R.layout.fragment_ai_bao

    override fun initWidget(root: View) {
        super.initWidget(root)
        view!!.findViewById<ImageFilterView>(R.id.ivImgInto).setOnClickListener {
            val context = requireContext()
            context.startActivity(Intent(context, AiBaoAddNewActivity::class.java).apply { putExtra("param", "2") })
        }
        view!!.findViewById<ImageFilterView>(R.id.ivVideoInto).setOnClickListener {
            val context = requireContext()
            context.startActivity(Intent(context, AiBaoAddNewActivity::class.java).apply { putExtra("param", "1") })
        }
        injectDataToViewPager()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
        }
    }

    private fun injectDataToViewPager() {
        // Clearing first keeps the count at three if the method runs again, instead of appending
        // duplicate pages.
        fragments.clear()
        // The three newInstance arguments "", "1" and "23" are passed through to
        // ServiceAiBaoItemFragment as they stand.
        fragments.add(Pair(getString(R.string.label_recommend), ServiceAiBaoItemFragment.newInstance("")))
        fragments.add(Pair(getString(R.string.label_ai_newspager), ServiceAiBaoItemFragment.newInstance("1")))
        fragments.add(Pair(getString(R.string.label_video), ServiceAiBaoItemFragment.newInstance("23")))
        val viewpager = view!!.findViewById<ViewPager>(R.id.viewpager)
        // childFragmentManager ties the pages to this fragment's lifecycle.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED, while
        // the others stop at STARTED.
        viewpager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // The instance stored in the list is returned when the pager asks for a page.
            override fun getItem(position: Int): Fragment = fragments[position].second
            override fun getCount(): Int = fragments.size
            override fun getPageTitle(position: Int): CharSequence = fragments[position].first
        }
        // setupWithViewPager builds the tabs from getPageTitle, so the tab labels are the first
        // values of the pairs in the list.
        view!!.findViewById<XTabLayout>(R.id.layout_tab).setupWithViewPager(viewpager)
    }

    override fun providerVMClass(): Class<BaseViewModel> = BaseViewModel::class.java
}
