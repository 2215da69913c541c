/*
 * Shows one solution from a SolutionList passed whole in the "param" extra, with no network
 * request. initData hands it to handleUI, which loads its picture, sets its title and brief, and
 * loads its detail page into an OWebView. The consult button opens the service screen when logged
 * in and otherwise shows a toast and opens LoginActivity.
 */
package com.milavel.app.shumagang.ui.chuangbo.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.tools.AppUtils
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.chuangbo.bean.SolutionList
import com.milavel.app.shumagang.ui.chuangbo.viewmodel.SolutionDetailViewModel
import com.milavel.app.shumagang.view.OWebView
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil

class SolutionDetailActivity : BaseVMActivity<SolutionDetailViewModel>() {

    /**
     * Filled only by initBundle from the intent extras.
     */
    private var mDetail: SolutionList? = null

    private val mServiceId: String by lazy {
        SharedPreferencesHelper.get(this, "SP_SERVICE", "")
    }

    /**
     * A missing extra leaves mDetail null, shows a toast and returns false.
     */
    override fun initBundle(extras: Bundle?): Boolean {
        mDetail = extras?.getSerializable("param") as SolutionList?
        if (mDetail == null) {
            ToastUtil.show(getString(R.string.msg_missing_parameter))
            return false
        } else {
            return super.initBundle(extras)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_solution_detail
    }

    override fun providerVMClass(): Class<SolutionDetailViewModel> {
        return SolutionDetailViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        val topBar =
            findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle(getString(R.string.title_solution_detail))
        val btnBack =
            topBar.addLeftBackImageButton()
        DrawableCompat.setTint(btnBack.drawable, Color.parseColor("#555555"))
        btnBack.setOnClickListener { finish() }
        val btConsult =
            findViewById<QMUIRoundButton>(R.id.bt_consult)
        btConsult.setOnClickListener {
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
        // Renders from the passed object directly; nothing is requested from the view model here.
        handleUI(mDetail)
    }

    override fun startObserve() {
        super.startObserve()
    }

    /**
     * A null detail leaves the views as laid out.
     */
    private fun handleUI(detail: SolutionList?) {
        detail?.let {
            // picUrl and detailUrl both go through StringUtils.getPhoto before use.
            GlideUtitls.loadPhoto(this,
                findViewById(R.id.iv_item),
                StringUtils.getPhoto(it.picUrl),
                false)
            val tvTitle =
                findViewById<TextView>(R.id.tv_title)
            tvTitle.text = it.title
            val tvIndustry =
                findViewById<TextView>(R.id.tv_industry)
            // The industry view shows the brief, not a type name.
            tvIndustry.text = it.brief
            val owebView =
                findViewById<OWebView>(R.id.tv_info)
            owebView.loadPayUrlAsync(StringUtils.getPhoto(it.detailUrl)) {
            }
        }
    }
}
