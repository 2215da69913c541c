/*
 * Shows the home screen's news channels as pages in a ViewPager linked to a TabLayout, always led
 * by a "recommended" entry with id "-1". On start, channels cached in the view model's dao are
 * loaded when MARKET_CHECKED is set, then the view model is asked for channels. Three LiveData
 * observers rebuild the pager from the result and two of them replace the dao cache on the IO
 * dispatcher. The settings icon opens NewsChannelDialog with a list that is already loaded, and an
 * edit from the dialog rebuilds the pages without attaching the adapter again.
 */
package com.milavel.app.shumagang.main.tabs

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.SearchActivity
import com.milavel.app.shumagang.main.viewmodel.HomeViewModel
import com.milavel.app.shumagang.room.NewsChannel
import com.milavel.app.shumagang.ui.news.adapter.ViewPagerAdapter
import com.milavel.app.shumagang.ui.news.dialog.NewsChannelDialog
import com.milavel.app.shumagang.ui.news.fragment.NewsHomeListFragment
import com.milavel.base.bean.MARKET_CHECKED
import com.milavel.medicine.config.BaseVMFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeFragment : BaseVMFragment<HomeViewModel>() {
    private var mAdapter: ViewPagerAdapter? = null
    /**
     * Holds the recommended entry plus the cached channels; the typeFirstData observer renames
     * these same objects in place and shows this list.
     */
    val listLocal = arrayListOf<NewsChannel>()

    override fun initData() {
        super.initData()
        launch {
            getTypeData()
        }
    }

    private suspend fun getTypeData() {
        listLocal.clear()
        val first = getString(R.string.channel_recommended)
        listLocal.add(NewsChannel("-1", "", first))
        var all = listOf<NewsChannel>()
        if (MARKET_CHECKED) {
            all = withContext(Dispatchers.IO) {
                mViewModel.dao.getAll()
            }
            listLocal.addAll(all)
        }
        // If MARKET_CHECKED is set and the cache is empty, "1" is requested; any other case,
        // including MARKET_CHECKED unset (where all stays empty), requests "2". Example:
        // MARKET_CHECKED with 3 cached channels gives listLocal 4 entries and requests "2".
        if (all.isEmpty() && MARKET_CHECKED) {
            showProgressDialog()
            mViewModel.getType("1")
        } else {
            showProgressDialog()
            mViewModel.getType("2")
        }
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        mAdapter = ViewPagerAdapter(childFragmentManager)
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener {
            val context = requireActivity()
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("param", 4)
            context.startActivity(intent)
        }
        if (MARKET_CHECKED) {//官媒有显示全部标题管理
            requireView().findViewById<LinearLayout>(R.id.llTop).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener { //设置频道管理
                // Prefers typeFirstData, then typeAllData; if neither holds a non-empty list, a
                // request with "" is sent and no dialog is opened here.
                var first = mViewModel.typeFirstData.value
                if (!first.isNullOrEmpty()) {
                    channelEdit(first)
                } else {
                    var all = mViewModel.typeAllData.value
                    if (!all.isNullOrEmpty()) {
                        channelEdit(all)
                    } else {
                        showProgressDialog()
                        mViewModel.getType("")
                    }
                }
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.llTop).visibility = View.GONE
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            typeData.observe(this@HomeFragment) { channels ->
                dismissProgressDialog()
                // Both branches add every received channel after the recommended entry, so
                // MARKET_CHECKED makes no difference to the tabs built here.
                val mTypes = arrayListOf<NewsChannel>()
                val first = getString(R.string.channel_recommended)
                mTypes.add(NewsChannel("-1", "", first))
                if (MARKET_CHECKED) {
                    mTypes.addAll(channels)
                } else {
                    mTypes.addAll(channels)
                }
                injectDataToViewPager(false, mTypes)

                // Clears the cache before inserting, so it ends up holding exactly the received
                // channels, without the recommended entry.
                this@HomeFragment.launch(Dispatchers.IO) {
                    dao.deleteAll()
                    channels.forEach {
                        dao.insert(it)
                    }
                }
            }
            typeFirstData.observe(this@HomeFragment) { channels ->//显示本地和网络的第一次请求
                dismissProgressDialog()
                val update = listLocal
                // Only titles of channels whose ids are already cached are updated; new ids from
                // the response are ignored. Example: local ids [-1, 5, 7] and a response with 7
                // "X" and 9 "Y" rename index 2 to "X" and drop 9.
                val localId = listLocal.map {
                    it.id
                }
                channels.forEach { type ->
                    if (localId.contains(type.id)) {
                        update[localId.indexOf(type.id)].title = type.title
                    }
                }
                injectDataToViewPager(false, update)

                this@HomeFragment.launch(Dispatchers.IO) {
                    dao.deleteAll()
                    update.forEach {
                        // The recommended placeholder is built again on each load, so it is kept
                        // out of the cache.
                        if (it.id != "-1") {
                            dao.insert(it)
                        }
                    }
                }
            }
            typeAllData.observe(this@HomeFragment) { channels ->//全部
                dismissProgressDialog()
                channelEdit(channels)
            }
        }
    }

    /**
     * An empty edited list from the dialog leaves the current pages untouched; otherwise update is
     * true, so the adapter and tab listener are not set up a second time.
     */
    private fun channelEdit(channels: List<NewsChannel>) {
        NewsChannelDialog(requireContext(), channels, this) {
            //频道编辑
            if (it.isNotEmpty()) {
                injectDataToViewPager(true, it)
            }
        }.show()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun injectDataToViewPager(update: Boolean, typeData: List<NewsChannel>) {
        // Returns to the first page before the adapter's pages are cleared and filled again from
        // typeData.
        requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0, false)
        mAdapter?.clear()
        requireView().findViewById<TabLayout>(R.id.tab_nav).removeAllTabs()
        typeData.forEach {
            mAdapter?.addFragment(NewsHomeListFragment.newInstance(it.id), it.title)
        }
        requireActivity().runOnUiThread {
            mAdapter?.notifyDataSetChanged()
        }
        // The adapter and tab listener are attached only on a first build; later rebuilds count on
        // setupWithViewPager's link, which recreates tabs from the adapter when it is notified.
        if (!update) {
            requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mAdapter
            requireView().findViewById<TabLayout>(R.id.tab_nav)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
            requireView().findViewById<TabLayout>(R.id.tab_nav)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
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

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }
                })
        }
        // Every tab gets the custom layout; the first is styled as selected, and passing i colours
        // the first two blue. The title comes from typeData[i], so the tab count must not exceed
        // typeData's size.
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.tab_nav).tabCount) {
            val tab = requireView().findViewById<TabLayout>(R.id.tab_nav).getTabAt(i)
            tab?.let {
                it.setCustomView(R.layout.tab_text_xian)
                updateTabTextStyle(it, i < 1, i)?.text = typeData[i].title
            }
        }
    }

    /**
     * Returns null when the tab has no custom view. Colour changes only when i is given, so calls
     * from the tab listener keep the colour set at build time and change just size and weight.
     */
    private fun updateTabTextStyle(tab: TabLayout.Tab, selected: Boolean, i: Int? = null): TextView? {
        if (tab.customView == null) return null
        val textView = tab.customView!!.findViewById<TextView>(R.id.tvTabTitle)
        if (selected) {
            textView.textSize = 18f
            textView.setTypeface(textView.typeface, Typeface.BOLD)
        } else {
            textView.textSize = 15f
            textView.setTypeface(null, Typeface.NORMAL)
        }
        if (i != null) {
            if (i < 2) {
                textView.setTextColor(Color.parseColor("#FF4E96FC"))
            } else {
                textView.setTextColor(Color.parseColor("#FF000000"))
            }
        }
        return textView
    }

    override fun getLayoutId() = R.layout.fragment_home

    override fun providerVMClass() = HomeViewModel::class.java
}
