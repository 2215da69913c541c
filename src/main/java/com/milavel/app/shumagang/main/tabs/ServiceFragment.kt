/*
 * Builds a scrolling home screen from seven vlayout sub-adapters stacked in one RecyclerView: a
 * banner and news header, then three titled two-column grids for courses, business plans and the
 * sub list. getData asks ServiceViewModel for banner, home and sub data and refills the
 * single-item header and title adapters. The LiveData observers set up in startObserve later fill
 * the grids when results arrive. Pull-to-refresh runs the same getData path. A scroll listener
 * turns the scroll offset into a 0..1 fraction that blends the top bar and search button colours.
 */
package com.milavel.app.shumagang.main.tabs

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout

import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.SearchActivity
import com.milavel.app.shumagang.main.bean.HomeData
import com.milavel.app.shumagang.main.viewmodel.ServiceViewModel
import com.milavel.app.shumagang.ui.business.adapter.HomeBusinessAdapter
import com.milavel.app.shumagang.ui.business.adapter.HomeTwoAdapter
import com.milavel.app.shumagang.ui.chuangbo.adapter.HomeOneAdapter
import com.milavel.app.shumagang.ui.course.adapter.HomeCourseAdapter
import com.milavel.app.shumagang.ui.merchant.adapter.HomeSubAdapter
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.TDevice
import com.milavel.base.view.RecyclerRefreshLayout
import com.milavel.medicine.config.BaseVMFragment

/**
 * Holds every adapter for the view's lifetime, so the observers can clear and refill them in
 * place.
 */
class ServiceFragment : BaseVMFragment<ServiceViewModel>(), RecyclerRefreshLayout.SuperRefreshLayoutListener {
    /**
     * Running total of vertical scroll in pixels, clamped at zero, used as the colour blend input.
     */
    private var mDistance: Int=0
    private lateinit var mOneAdapter: HomeOneAdapter
    private lateinit var mTwoAdapter02: HomeTwoAdapter
    private lateinit var mTwoAdapter03: HomeTwoAdapter
    private val mAdapters: MutableList<DelegateAdapter.Adapter<*>> = mutableListOf()

    private lateinit var mTwoAdapter: HomeTwoAdapter
    private lateinit var mCourseAdapter: HomeCourseAdapter
    private lateinit var mBusinessAdapter: HomeBusinessAdapter
    private lateinit var mSubAdapter: HomeSubAdapter
    private lateinit var mDelegateAdapter: DelegateAdapter

    override fun getLayoutId() = R.layout.fragment_service

    override fun startObserve() {
        super.startObserve()
        // Observers are registered only when isInitialized() is true; in the false case no data
        // ever reaches the adapters.
        when (isInitialized()){
            true->{
                mViewModel.homeData.observe(this, Observer {
                    // Stops the refresh spinner as soon as home data arrives, before the grids are
                    // refilled.
                    requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).setRefreshing(false)
                    handleData(it)
                })

                mViewModel.bannerData.observe(this, Observer {
                    mOneAdapter.setBannerData(it)
                })
                mViewModel.subData.observe(this, Observer {
                    // Clearing before addAll makes each emission replace the grid instead of
                    // appending to it.
                    mSubAdapter.clear()
                    mSubAdapter.addAll(it)
                })
            }
            false -> {}
        }
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).setColorSchemeResources(
            R.color.swiperefresh_color1,
            R.color.swiperefresh_color2,
            R.color.swiperefresh_color3,
            R.color.swiperefresh_color4
        )
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).setSuperRefreshLayoutListener(this)
        // Load more is switched off, which is why onLoadMore below has no body.
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).setCanLoadMore(false)
        initRecycleView()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Example: at 3x density 120dp gives 360px, so a total scroll of 180px gives
                // fraction 0.5. Scrolling 400px gives 1.11, which is capped to 1.
                var headerHeight = TDevice.dipToPx(resources, 120F)
                mDistance += dy
                // Flinging back past the top can leave negative dy totals, so the sum is floored
                // at zero.
                if (mDistance < 0) {
                    mDistance = 0
                }
                var fraction = mDistance / headerHeight.toFloat()
                if (fraction >= 1f) {
                    fraction = 1f
                }
                if (fraction <= 0F){
                    fraction = 0F
                }
                handleTitleBarColorEvaluate(fraction)
            }

        })

        requireView().findViewById<QMUIRoundButton>(R.id.tv_search).setOnClickListener {
            val activity = requireActivity()
            val intent = Intent(activity, SearchActivity::class.java)
            // Search is opened with "param" set to 0.
            intent.putExtra("param", 0)
            activity.startActivity(intent)
        }
    }

    override fun initData() {
        super.initData()
        // getData touches the lateinit adapters, so initRecycleView (run from initWidget) must
        // already have run.
        getData()
    }

    /**
     * 初始化RecycleView
     */
    private fun initRecycleView() {
        var virtualLayoutManager = VirtualLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = virtualLayoutManager
        var viewPool = RecyclerView.RecycledViewPool()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setRecycledViewPool(viewPool)
        // A shared pool keeps up to 20 recycled views for each of view types 0 to 5.
        viewPool.setMaxRecycledViews(0, 20)
        viewPool.setMaxRecycledViews(1, 20)
        viewPool.setMaxRecycledViews(2, 20)
        viewPool.setMaxRecycledViews(3, 20)
        viewPool.setMaxRecycledViews(4, 20)
        viewPool.setMaxRecycledViews(5, 20)
        // Passing false makes DelegateAdapter assign view types itself, not take them from the
        // sub-adapters.
        mDelegateAdapter = DelegateAdapter(virtualLayoutManager, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mDelegateAdapter
        mOneAdapter = HomeOneAdapter(requireContext(),LinearLayoutHelper())

        mTwoAdapter = HomeTwoAdapter(requireContext(),LinearLayoutHelper())
        // Each grid has two columns. setAutoExpand(false) keeps a lone last item at half width
        // instead of stretching it across the row.
        mCourseAdapter = HomeCourseAdapter(requireContext(),GridLayoutHelper(2).also { it.setAutoExpand(false) })

        mTwoAdapter02 = HomeTwoAdapter(requireContext(),LinearLayoutHelper())
        mBusinessAdapter = HomeBusinessAdapter(requireContext(),GridLayoutHelper(2).also { it.setAutoExpand(false) })

        mTwoAdapter03 = HomeTwoAdapter(requireContext(),LinearLayoutHelper())
        mSubAdapter = HomeSubAdapter(requireContext(),GridLayoutHelper(2).also { it.setAutoExpand(false) })

        // The order of insertion is the order on screen, so each title adapter sits directly above
        // its grid.
        mAdapters.add(mOneAdapter)
        mAdapters.add(mTwoAdapter)
        mAdapters.add(mCourseAdapter)
        mAdapters.add(mTwoAdapter02)
        mAdapters.add(mBusinessAdapter)
        mAdapters.add(mTwoAdapter03)
        mAdapters.add(mSubAdapter)
        mDelegateAdapter.setAdapters(mAdapters)
    }

    private fun handleTitleBarColorEvaluate(fraction: Float) {
        // Above 0.85 the search text and its left icon turn dark; at or below it they are grey
        // text with a white icon.
        if (fraction > 0.85f) {
            var drawable = requireView().findViewById<QMUIRoundButton>(R.id.tv_search).compoundDrawables[0]
            DrawableCompat.setTint(drawable, Color.parseColor("#333333"))
            requireView().findViewById<QMUIRoundButton>(R.id.tv_search).setTextColor(Color.parseColor("#333333"))
        } else {
            requireView().findViewById<QMUIRoundButton>(R.id.tv_search).setTextColor(Color.parseColor("#777777"))
            var drawable = requireView().findViewById<QMUIRoundButton>(R.id.tv_search).compoundDrawables[0]
            DrawableCompat.setTint(drawable, Color.parseColor("#ffffff"))
        }
        // Both backgrounds are interpolated by the same fraction, running from the start colour at
        // fraction 0 to the end colour at fraction 1.
        requireView().findViewById<LinearLayout>(R.id.topbar).setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                mContext,
                fraction,
                R.color.transparent,
                R.color.bar_color_ed
            )
        )

        requireView().findViewById<QMUIRoundButton>(R.id.tv_search).setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                mContext,
                fraction,
                R.color.search_start,
                R.color.search_end
            )
        )
    }

    private fun getData(){
        // The three requests only start loading; their results come back later through the
        // observers in startObserve.
        mViewModel.getHomeBanner("4")
        mViewModel.getHomeData()
        mViewModel.getSubList()
        // Each header and title adapter is cleared and given exactly one item, so repeated
        // refreshes never stack duplicate rows. The header's single item is an empty string.
        mOneAdapter.clear()
        mOneAdapter.addItem("")
        mTwoAdapter.clear()
        mTwoAdapter.addItem(getString(R.string.label_hot_courses))
        mTwoAdapter02.clear()
        mTwoAdapter02.addItem(getString(R.string.label_smart_commerce))
        mTwoAdapter03.clear()
        mTwoAdapter03.addItem(getString(R.string.label_west_digital_port))
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // Ends the refresh state on failure, so the spinner does not stay visible when no data
        // comes back.
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).onComplete()
    }

    override fun providerVMClass() = ServiceViewModel::class.java

    private fun handleData(data: HomeData) {
        mCourseAdapter.clear()
        // The course and business grids are replaced wholesale from each HomeData. The news list
        // goes to the header adapter.
        mCourseAdapter.addAll(data.coursesList)

        mBusinessAdapter.clear()
        mBusinessAdapter.addAll(data.plansList)

        mOneAdapter.setNews(data.newList)
        requireView().findViewById<RecyclerRefreshLayout>(R.id.refreshLayout).onComplete()
    }

    override fun onRefreshing() {
        // Pull-to-refresh reruns the full initial load.
        getData()
    }

    override fun onLoadMore() {

    }
}
