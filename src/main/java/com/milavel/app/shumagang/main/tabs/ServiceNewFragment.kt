/*
 * Builds a tabbed page of service fragments: initWidget fills a ViewPagerAdapter, attaches it to
 * the ViewPager, links the TabLayout to that pager, then gives every tab the tab_text layout as
 * its content. The selection listener and the setup loop both call updateTabTextStyle, so selected
 * tabs get 18sp bold and unselected ones 15sp normal from one place. MARKET_CHECKED decides
 * whether two of the six pages appear.
 */
package com.milavel.app.shumagang.main.tabs

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.news.adapter.ViewPagerAdapter
import com.milavel.app.shumagang.ui.service.fragment.ServiceAiBaoNewFragment
import com.milavel.app.shumagang.ui.service.fragment.ServiceChuangBoChengFragment
import com.milavel.app.shumagang.ui.service.fragment.ServiceJuBenDaJiFragment
import com.milavel.app.shumagang.ui.service.fragment.ServiceXiBuHaoWuFragment
import com.milavel.app.shumagang.ui.service.fragment.ServiceXinZhiJiaoFragment
import com.milavel.app.shumagang.ui.service.fragment.ServiceZhiHuiYiLiaoFragment
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.MARKET_CHECKED
import com.milavel.medicine.config.BaseVMFragment

class ServiceNewFragment : BaseVMFragment<BaseViewModel>() {
    override fun getLayoutId() = R.layout.fragment_service_new

    override fun providerVMClass() = BaseViewModel::class.java

    /**
     * Kept as a field so the setup loop can read page titles back by index once the pager is
     * wired.
     */
    private var mAdapter: ViewPagerAdapter? = null

    override fun initWidget(root: View) {
        super.initWidget(root)

        // Pages are added in display order, and tab index i maps to the i-th added page. With
        // MARKET_CHECKED false there are four pages and XiBuHaoWu moves from index 1 to index 0,
        // so the first-tab styling below follows whichever page ends up first.
        mAdapter = ViewPagerAdapter(childFragmentManager).apply {
            if (MARKET_CHECKED) {
                addFragment(
                        ServiceAiBaoNewFragment(),
                        this@ServiceNewFragment.getString(R.string.service_ai_bao)
                )
            }
            addFragment(
                    ServiceXiBuHaoWuFragment(),
                    this@ServiceNewFragment.getString(R.string.service_west_goods)
            )
            if (MARKET_CHECKED) {
                addFragment(
                        ServiceZhiHuiYiLiaoFragment(),
                        this@ServiceNewFragment.getString(R.string.service_smart_medical)
                )
            }
            addFragment(
                    ServiceXinZhiJiaoFragment(),
                    this@ServiceNewFragment.getString(R.string.service_new_education)
            )
            addFragment(
                    ServiceJuBenDaJiFragment(),
                    this@ServiceNewFragment.getString(R.string.service_script_collection)
            )
            addFragment(
                    ServiceChuangBoChengFragment(),
                    this@ServiceNewFragment.getString(R.string.service_innovation_city)
            )
        }

        // The adapter must be on the pager before setupWithViewPager runs, because that call
        // builds one tab per adapter page using the adapter's titles.
        view!!.findViewById<ViewPager>(R.id.viewPagerService).adapter = mAdapter

        view!!.findViewById<TabLayout>(R.id.tabService)
                .setupWithViewPager(view!!.findViewById(R.id.viewPagerService))

        // 监听 TabLayout 选中事件，设置选中的 tab 字体格式
        view!!.findViewById<TabLayout>(R.id.tabService)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    // Restyling only takes effect once a tab has its custom view; before that,
                    // updateTabTextStyle returns early and nothing changes.
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.let {
                            updateTabTextStyle(it, true)
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        tab?.let {
                            updateTabTextStyle(it, false)
                        }
                    }

                    // Reselecting a tab keeps its current style, so there is nothing to do.
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                })

        // 设置自定义的 TabItem 布局
        val tabCount = view!!.findViewById<TabLayout>(R.id.tabService).tabCount
        // The listener is registered after setupWithViewPager has already selected the first tab,
        // so that starting state is styled here with i < 1. With six tabs, only index 0 gets 18sp
        // bold and indices 1 to 5 get 15sp normal.
        for (i in 0 until tabCount) {
            val tab = view!!.findViewById<TabLayout>(R.id.tabService).getTabAt(i)
            if (tab != null) {
                // The custom layout replaces the default tab view, so the title has to be copied
                // into its own text view below.
                tab.setCustomView(R.layout.tab_text)
                // 如果是第一个 TabItem，则设置选中样式
                val textView =
                        updateTabTextStyle(tab, i < 1)
                // textView is null only when the tab has no custom view, and then the title is
                // skipped.
                textView?.text = mAdapter?.getPageTitle(i)
            }
        }

    }

    override fun startObserve() {
        super.startObserve()
    }


    /**
     * 更新选中的 tab 的字体格式
     */
    private fun updateTabTextStyle(tab: TabLayout.Tab, isSelected: Boolean): TextView? {

        // Returns null for a tab that has not yet been given a custom view.
        if (tab.customView == null) {
            return null
        }

        val customView = tab.customView!!
        val textView = customView.findViewById<TextView>(R.id.tvTabTitle)
        if (isSelected) {
            textView.textSize = 18f
            // Bold keeps the current typeface family, while the unselected branch passes null and
            // falls back to the default family.
            textView.setTypeface(textView.typeface, Typeface.BOLD)
        } else {
            textView.textSize = 15f
            textView.setTypeface(null, Typeface.NORMAL)
        }
        return textView
    }

}
