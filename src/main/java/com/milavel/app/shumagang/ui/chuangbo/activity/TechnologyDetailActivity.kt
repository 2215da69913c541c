/*
 * Shows one technology's details, keyed by the id passed in the "param" extra, with a button to
 * consult about it. initBundle stores the id, and initData shows a progress dialog and asks the
 * view model for the detail. The detailData observer dismisses the dialog and hands the result to
 * handleUI. handleUI writes the text fields, formats the money value and fills a vertical picture
 * list whose layout manager was set earlier in initWidget. The consult button sends users who are
 * not logged in to the login screen instead.
 */
package com.milavel.app.shumagang.ui.chuangbo.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.tools.AppUtils
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.chuangbo.adapter.DetailPicAdapter
import com.milavel.app.shumagang.ui.chuangbo.bean.TechnologyDetail
import com.milavel.app.shumagang.ui.chuangbo.viewmodel.TechnologyDetailViewModel
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.kotlin.ToastUtil

/**
 * 技术详情
 */
class TechnologyDetailActivity : BaseVMActivity<TechnologyDetailViewModel>() {

    /**
     * Assigned only by initBundle when param is non-empty; initData reads it, so it must run after
     * a successful initBundle.
     */
    private lateinit var mId: String

    private val mServiceId: String by lazy {
        SharedPreferencesHelper.get(this, "SP_SERVICE", "")
    }

    private var mDetail: TechnologyDetail? = null

    override fun getContentView(): Int {
        return R.layout.activity_technology_detail
    }

    override fun providerVMClass(): Class<TechnologyDetailViewModel>? {
        return TechnologyDetailViewModel::class.java
    }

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
        topbar.setTitle(getString(R.string.title_technology_detail))
        val backBtn = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(backBtn.drawable, Color.parseColor("#555555"))
        backBtn.setOnClickListener {
            finish()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Only the layout manager is set here; the adapter is created in handleUI once the detail
        // has arrived.
        recyclerView.layoutManager = LinearLayoutManager(this)


        findViewById<QMUIRoundButton>(R.id.bt_consult).setOnClickListener {
            // Login state is checked at tap time, not when the listener is set, so each tap
            // reflects any change since.
            if (AccountHelper.isLogin()) {
                AppUtils.intoService(this)
            } else {
                ToastUtil.show(getString(R.string.msg_please_login_first))
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.detailData.observe(this, {
            dismissProgressDialog()
            handleUI(it)
        })
    }

    private fun handleUI(detail: TechnologyDetail) {
        mDetail = detail
        GlideUtitls.loadPhoto(this, findViewById(R.id.iv_item), detail.picUrl, false)

        findViewById<TextView>(R.id.tv_title).text = detail.title
        // The industry line joins the label and businessName with a full-width colon; businessName
        // is shown again in tv_domain below.
        findViewById<TextView>(R.id.tv_industry).text = "${getString(R.string.label_industry)}：${detail.businessName}"

        // Non-digit text is shown as is; digits-only text goes through toInt, so "0" shows the
        // negotiable label and e.g. "5000" fills the yuan format with 5000. A digit string beyond
        // Int range is shown as is too.
        val salary = if (detail.money.toIntOrNull() != null && TextUtils.isDigitsOnly(detail.money)) {
            // Leading zeros go away in toInt, so "007" fills the yuan format with 7 and "000"
            // shows the negotiable label; an empty money string fails toIntOrNull and is shown
            // empty.
            if (detail.money.toInt() == 0) {
                getString(R.string.label_salary_negotiable)
            } else {
                getString(R.string.label_salary_yuan_format, detail.money.toInt())
            }
        } else {
            detail.money
        }
        findViewById<TextView>(R.id.tv_price).text = salary
        findViewById<TextView>(R.id.tv_patent).text = detail.typeName
        findViewById<TextView>(R.id.tv_maturity).text = detail.maturityName
        findViewById<TextView>(R.id.tv_domain).text = detail.businessName
        findViewById<TextView>(R.id.tv_area).text = detail.address

        findViewById<TextView>(R.id.tv_source).text = detail.sourceName
        findViewById<TextView>(R.id.tv_date).text = detail.addTime

        findViewById<TextView>(R.id.tv_info).text = detail.detailInfo

        // A new adapter holding imgList replaces any earlier one each time a detail is handled.
        val adapter = DetailPicAdapter(this).apply {
            addAll(detail.imgList)
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }


}
