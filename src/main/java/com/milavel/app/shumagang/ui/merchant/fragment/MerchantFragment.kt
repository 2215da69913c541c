/*
 * Shows a merchant detail page as one vertical RecyclerView built from a stack of vlayout
 * sub-adapters, each adapter being one section with its own layout helper. initRecycleView creates
 * the sections in fixed display order and hands them to a DelegateAdapter. initData shows a
 * progress dialog and asks the view model for the detail of the id kept in the arguments. When
 * detailData emits, the dialog is dismissed and handleUI refills the sections. handleUI touches
 * the lateinit adapters, so it relies on initRecycleView having run first.
 */
package com.milavel.app.shumagang.ui.merchant.fragment

import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.merchant.adapter.AdvantageAdapter
import com.milavel.app.shumagang.ui.merchant.adapter.MBottomAdapter
import com.milavel.app.shumagang.ui.merchant.adapter.MEnterCompanyAdapter
import com.milavel.app.shumagang.ui.merchant.adapter.MHeadAdapter
import com.milavel.app.shumagang.ui.merchant.adapter.MNewsAdapter
import com.milavel.app.shumagang.ui.merchant.adapter.MSpaceAdapter
import com.milavel.app.shumagang.ui.merchant.adapter.MServiceAdapter
import com.milavel.app.shumagang.ui.merchant.adapter.MTagAdapter
import com.milavel.app.shumagang.ui.merchant.bean.MerchantDetail
import com.milavel.app.shumagang.ui.merchant.viewmodel.MerchantDetailViewModel
import com.milavel.medicine.config.BaseVMFragment

/**
 * The fragment itself is registered as the news section's horizontal load-more listener in
 * initRecycleView.
 */
class MerchantFragment : BaseVMFragment<MerchantDetailViewModel>(), MNewsAdapter.OnHorizontalLoadMoreListener {

    /**
     * Kept in the arguments by newInstance; a fragment built any other way throws on first read
     * here in initRecycleView or initData.
     */
    private val mId: String get() = requireArguments().getString("param")!!

    companion object {
        fun newInstance(id: String):Fragment {
            val merchantFragment = MerchantFragment()
            // The id is held in the arguments, so a fragment recreated by the system after
            // rotation or process death comes back with it.
            merchantFragment.arguments = bundleOf("param" to id)
            return merchantFragment
        }
    }

    /**
     * Sections in display order; the DelegateAdapter lays them out top to bottom in the order of
     * this list.
     */
    private val mAdapters = mutableListOf<DelegateAdapter.Adapter<*>>()
    private lateinit var mDelegateAdapter: DelegateAdapter
    /**
     * All adapters below are assigned only in initRecycleView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHeadAdapter: MHeadAdapter
    /**
     * The six tag adapters each hold one title string and sit just above the section they label,
     * with the sixth placed above the bottom section.
     */
    private lateinit var mTagAdapter1: MTagAdapter
    private lateinit var mTagAdapter2: MTagAdapter
    private lateinit var mTagAdapter3: MTagAdapter
    private lateinit var mTagAdapter4: MTagAdapter
    private lateinit var mTagAdapter5: MTagAdapter
    private lateinit var mTagAdapter6: MTagAdapter
    private lateinit var mAdvantageAdapter: AdvantageAdapter
    private lateinit var mServiceAdapter: MServiceAdapter
    private lateinit var mSpaceAdapter: MSpaceAdapter
    private lateinit var mEnterCompanyAdapter: MEnterCompanyAdapter
    private lateinit var mNewsAdapter: MNewsAdapter
    private lateinit var mBottomAdapter: MBottomAdapter

    override fun providerVMClass(): Class<MerchantDetailViewModel>? {
        return MerchantDetailViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_merchat
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        initRecycleView()
    }

    private fun initRecycleView() {
        val manager = VirtualLayoutManager(requireContext())
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = manager
        val viewPool = RecyclerView.RecycledViewPool()
        // View types 0 to 5 may each keep up to 20 recycled views, and any other type keeps
        // RecyclerView's default cap; the same pool is also passed to the advantage and news
        // adapters.
        viewPool.setMaxRecycledViews(0, 20)
        viewPool.setMaxRecycledViews(1, 20)
        viewPool.setMaxRecycledViews(2, 20)
        viewPool.setMaxRecycledViews(3, 20)
        viewPool.setMaxRecycledViews(4, 20)
        viewPool.setMaxRecycledViews(5, 20)
        // 设置复用回收池
        view!!.findViewById<RecyclerView>(R.id.recyclerView)
            .setRecycledViewPool(viewPool)
        // With false, item types from different sub-adapters are kept apart, so one adapter's
        // recycled views are not handed to another adapter that reports the same type number.
        mDelegateAdapter = DelegateAdapter(manager, false)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mDelegateAdapter

        //头部广告
        var layoutHelper = LinearLayoutHelper()
        mHeadAdapter = MHeadAdapter(mContext, layoutHelper)
        mHeadAdapter.setId(mId)

        // A new helper is made for each section because a vlayout LayoutHelper tracks the item
        // range of a single adapter and cannot be shared.
        layoutHelper = LinearLayoutHelper()
        //标签
        mTagAdapter1 = MTagAdapter(mContext, layoutHelper)

        layoutHelper = LinearLayoutHelper()
        //核心优势
        mAdvantageAdapter = AdvantageAdapter(mContext, layoutHelper,viewPool)

        layoutHelper = LinearLayoutHelper()
        //标签
        mTagAdapter2 = MTagAdapter(mContext, layoutHelper)

        layoutHelper = LinearLayoutHelper()
        //四大服务
        mServiceAdapter = MServiceAdapter(mContext, layoutHelper)

        layoutHelper = LinearLayoutHelper()
        //标签
        mTagAdapter3 = MTagAdapter(mContext, layoutHelper)

        layoutHelper = LinearLayoutHelper()
        //空间展示
        mSpaceAdapter = MSpaceAdapter(mContext, layoutHelper)

        layoutHelper = LinearLayoutHelper()
        //标签
        mTagAdapter4 = MTagAdapter(mContext, layoutHelper)

        // The grid has three columns. With auto-expand off, a short last row keeps normal cell
        // widths, so 7 companies give rows of 3, 3 and 1 with the last cell one third wide.
        val gridLayoutManagerHelper = GridLayoutHelper(3)
        gridLayoutManagerHelper.setAutoExpand(false)
        //进入企业
        mEnterCompanyAdapter = MEnterCompanyAdapter(mContext, gridLayoutManagerHelper)

        layoutHelper = LinearLayoutHelper()
        //标签
        mTagAdapter5 = MTagAdapter(mContext, layoutHelper)

        layoutHelper = LinearLayoutHelper()
        //政策动态
        mNewsAdapter = MNewsAdapter(mContext, layoutHelper,viewPool)
        mNewsAdapter.setOnHorizontalLoadMoreListener(this)

        layoutHelper = LinearLayoutHelper()
        //标签
        mTagAdapter6 = MTagAdapter(mContext, layoutHelper)

        layoutHelper = LinearLayoutHelper()
        //底部
        mBottomAdapter = MBottomAdapter(mContext, layoutHelper)

        mAdapters.add(mHeadAdapter)
        mAdapters.add(mTagAdapter1)
        mAdapters.add(mAdvantageAdapter)
        mAdapters.add(mTagAdapter2)
        mAdapters.add(mServiceAdapter)
        mAdapters.add(mTagAdapter3)
        mAdapters.add(mSpaceAdapter)
        mAdapters.add(mTagAdapter4)
        mAdapters.add(mEnterCompanyAdapter)
        mAdapters.add(mTagAdapter5)
        mAdapters.add(mNewsAdapter)
        mAdapters.add(mTagAdapter6)
        mAdapters.add(mBottomAdapter)
        // Changing the order of the adds above changes the on-screen order of the sections.
        mDelegateAdapter.setAdapters(mAdapters)
    }

    override fun initData() {
        super.initData()
        // The dialog stays up until detailData emits and the observer in startObserve dismisses
        // it.
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        // The fragment is the lifecycle owner, so updates are delivered only while it is at least
        // started.
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            handleUI(it)
        }
    }

    /**
     * 处理 UI
     */
    private fun handleUI(detail: MerchantDetail) {
        // With an empty adUrl the head section keeps whatever items it already had rather than
        // being cleared.
        if (!TextUtils.isEmpty(detail.adUrl)) {
            mHeadAdapter.clear()
            mHeadAdapter.addAll(listOf(detail.adUrl))
        }

        mTagAdapter1.clear()
        mTagAdapter1.addAll(listOf(getString(R.string.label_core_advantages)))

        if (detail.list1.isNotEmpty()) {
            mAdvantageAdapter.clear()
            // The whole list1 is added as a single item, so this section is one row that draws the
            // full list itself; an empty list1 leaves the earlier content in place.
            mAdvantageAdapter.addAll(listOf(detail.list1))
        }

        mTagAdapter2.clear()
        mTagAdapter2.addAll(listOf(getString(R.string.label_four_services)))

        if (detail.list2.isNotEmpty()) {
            mServiceAdapter.clear()
            mServiceAdapter.addAll(listOf(detail.list2))
        }

        mTagAdapter3.clear()
        mTagAdapter3.addAll(listOf(getString(R.string.label_space_display)))

        if (detail.list3.isNotEmpty()) {
            mSpaceAdapter.clear()
            mSpaceAdapter.addAll(listOf(detail.list3))
        }

        mTagAdapter4.clear()
        mTagAdapter4.addAll(listOf(getString(R.string.label_entered_companies)))

        if (detail.list4.isNotEmpty()) {
            mEnterCompanyAdapter.clear()
            // Unlike the other content sections, list4 is added element by element, giving one
            // grid cell per company.
            mEnterCompanyAdapter.addAll(detail.list4)
        }

        mTagAdapter5.clear()
        mTagAdapter5.addAll(listOf(getString(R.string.label_policy_dynamics)))

        if (detail.list5.isNotEmpty()) {
            // list5 becomes the single item of the news row; with an empty list5 the previous news
            // is kept.
            mNewsAdapter.clear()
            mNewsAdapter.addAll(listOf(detail.list5))
        }

        mTagAdapter6.clear()
        mTagAdapter6.addAll(listOf(getString(R.string.label_entry_process)))

        mBottomAdapter.clear()
        // One placeholder item makes the bottom section render exactly one row; its text is not
        // used as data here.
        mBottomAdapter.addAll(listOf(""))
    }

    /**
     * mNewsAdapter calls this when its horizontal list asks for more. The body is empty, so the
     * news row shows only the list5 that came with the detail.
     */
    override fun loadHorizontalMore() {

    }
}
