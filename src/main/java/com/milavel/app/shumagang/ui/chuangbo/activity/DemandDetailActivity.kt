/*
 * Shows one demand's details, fetched by id through DemandDetailViewModel. initBundle takes the id
 * from the "param" extra, and initData shows a progress dialog and requests the detail. The
 * detailData observer closes the dialog and fills the title, industry, price, area, dates, text
 * and picture list. The consult button opens the service screen for a logged-in user and otherwise
 * sends them to login.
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
import com.milavel.app.shumagang.ui.chuangbo.bean.DemandDetail
import com.milavel.app.shumagang.ui.chuangbo.viewmodel.DemandDetailViewModel
import com.milavel.base.utils.kotlin.ToastUtil

class DemandDetailActivity : BaseVMActivity<DemandDetailViewModel>() {

    /**
     * Last detail shown; set on each observer update.
     */
    private var mDetail: DemandDetail? = null

    /**
     * Set only by initBundle and read by initData, so the request needs initBundle to have found
     * an id.
     */
    private lateinit var mId: String
    override fun initBundle(extras: Bundle?): Boolean {
        val content = extras?.getString("param")
        // A missing or empty "param" shows a toast and returns false without setting mId.
        if (content.isNullOrEmpty()) {
            ToastUtil.show(getString(R.string.msg_missing_parameter))
            return false
        } else {
            mId = content
            return super.initBundle(extras)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_demand_detail
    }

    override fun providerVMClass(): Class<DemandDetailViewModel> {
        return DemandDetailViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()
        val topBar =
            findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle(getString(R.string.title_demand_detail))
        val btnBack =
            topBar.addLeftBackImageButton()
        DrawableCompat.setTint(btnBack.drawable, Color.parseColor("#555555"))
        btnBack.setOnClickListener { finish() }
        val recyclerView =
            findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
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
        // The dialog stays up until the detailData observer dismisses it.
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.detailData.observe(this, { detail ->
            dismissProgressDialog()
            handleUI(detail)
        })
    }

    /**
     * Runs on each detailData update and rewrites every field, so a later update replaces the
     * earlier one.
     */
    private fun handleUI(detail: DemandDetail) {
        mDetail = detail
        val tvTitle =
            findViewById<TextView>(R.id.tv_title)
        tvTitle.text = detail.title
        val tvIndustry =
            findViewById<TextView>(R.id.tv_industry)
        // Label and type name are joined by a full-width colon.
        tvIndustry.text = getString(R.string.label_industry) + "：" + detail.typeName
        var strPrice = ""
        // An empty string or a digit string beyond Int range is no Int and is shown as given.
        if (TextUtils.isDigitsOnly(detail.money) && detail.money.toIntOrNull() != null) {
            strPrice = detail.money
            val price = strPrice.toInt()
            // Traced: "0" shows the negotiable label, "1500" formats 1500 into the yuan string,
            // and "007" becomes 7; text such as a range falls to the else branch and is shown
            // unchanged.
            strPrice = if (price == 0) {
                getString(R.string.label_salary_negotiable)
            } else {
                getString(R.string.label_salary_yuan_format, price)
            }
        } else {
            strPrice = detail.money
        }

        val tvSalary =
            findViewById<TextView>(R.id.tv_price)
        tvSalary.text = strPrice
        val tvArea = findViewById<TextView>(R.id.tv_area)
        tvArea.text = detail.address
        val tvDate = findViewById<TextView>(R.id.tv_date)
        tvDate.text = detail.addTime
        val tvExpect =
            findViewById<TextView>(R.id.tv_expect)
        tvExpect.text = detail.expectTime
        val tvInfo =
            findViewById<TextView>(R.id.tv_info)
        tvInfo.text = detail.detailInfo

        // A new adapter is built each time, holding only this detail's images.
        val adapter =
            DetailPicAdapter(this)
        adapter.addAll(detail.imgList)
        val recyclerView =
            findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
    }
}
