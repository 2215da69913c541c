/*
 * Shows one supplier's details, keyed by the id passed in the "param" extra. initBundle stores
 * that id, and initData shows a progress dialog and asks the view model for the detail. The
 * detailData observer set up in startObserve then dismisses the dialog and fills the views through
 * handleUI. The same id is handed to a technology list fragment placed below the supplier details.
 */
package com.milavel.app.shumagang.ui.chuangbo.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.chuangbo.bean.SupplyDetail
import com.milavel.app.shumagang.ui.chuangbo.fragment.TechnologyListFragment
import com.milavel.app.shumagang.ui.chuangbo.viewmodel.SupplyDetailViewModel
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.ToastUtil

/**
 * 供应商详情
 */
class SupplyDetailActivity : BaseVMActivity<SupplyDetailViewModel>() {

    /**
     * Set only when initBundle finds a non-empty param; initData and handleUI read it, so they
     * depend on initBundle having succeeded first.
     */
    private lateinit var mId: String

    private var mDetail: SupplyDetail? = null

    override fun getContentView(): Int {
        return R.layout.activity_supply_detail
    }

    override fun providerVMClass(): Class<SupplyDetailViewModel>? {
        return SupplyDetailViewModel::class.java
    }

    /**
     * A missing or empty "param" extra shows a toast and returns false without calling the base
     * class; otherwise the id is kept and the base result is returned.
     */
    override fun initBundle(extras: Bundle?): Boolean {
        val param = extras?.getString("param")
        if (param.isNullOrEmpty()) {
            ToastUtil.show(getString(R.string.msg_missing_parameter))
            return false
        }
        mId = param
        return super.initBundle(extras)
    }

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle(getString(R.string.title_supplier_detail))
        val backBtn = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(backBtn.drawable, Color.parseColor("#555555"))
        backBtn.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()

        // Each emitted detail closes the dialog opened in initData before the views are filled.
        mViewModel.detailData.observe(this, {
            dismissProgressDialog()
            handleUI(it)
        })
    }

    private fun handleUI(detail: SupplyDetail) {
        mDetail = detail
        GlideUtitls.loadPhoto(this, findViewById(R.id.iv_item), detail.logoImg, false)

        findViewById<TextView>(R.id.tv_title).text = detail.companyName
        findViewById<TextView>(R.id.tv_type).text = detail.businessName
        findViewById<TextView>(R.id.tv_achievement).text = getString(R.string.label_achievement_format, detail.resultsCount)
        findViewById<TextView>(R.id.tv_area).text = detail.address
        findViewById<TextView>(R.id.tv_info).text = detail.abstracts

        addFragment(com.aibaotong.app.R.id.fragment_container, TechnologyListFragment.newInstance(mId))
    }
}
