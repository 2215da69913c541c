/*
 * Shows the cloud home screen: it asks the view model for home data, builds two card lists from
 * the result, fades the top bar in as the page scrolls, and sends a company sign-up form. initData
 * shows a progress dialog and requests data. The observers set up in startObserve close that
 * dialog, then either rebuild the cards or clear the form. initWidget must assign mLeftBt before
 * any scroll callback, because handleTitleBarColorEvaluate tints it. The scroll listener keeps the
 * last offset in mDistance.
 */
package com.milavel.app.shumagang.ui.cloud.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.flexbox.FlexboxLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUIObservableScrollView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.cloud.bean.Company
import com.milavel.app.shumagang.ui.cloud.bean.HanCloudMain
import com.milavel.app.shumagang.ui.cloud.bean.Plans
import com.milavel.app.shumagang.ui.cloud.viewmodel.HanCloudMainViewModel
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.startActivity

import okhttp3.MultipartBody

class HanCloudMainActivity : BaseVMActivity<HanCloudMainViewModel>() {

    private lateinit var mLeftBt: QMUIAlphaImageButton

    override fun initWidget() {
        super.initWidget()
        with(findViewById<QMUITopBarLayout>(R.id.topbar)) {
            setTitle("")
            setBottomDividerAlpha(0)
            // Kept in a field so that handleTitleBarColorEvaluate can re-tint the icon as the bar
            // changes; it starts white to stand out over the page header.
            mLeftBt = addLeftBackImageButton().apply {
                setOnClickListener {
                    finish()
                }
            }
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#ffffff"))
        }

        findViewById<QMUIObservableScrollView>(R.id.scrollview).addOnScrollChangedListener { _, _, scrollY, _, _ ->
            val distance = TDevice.dipToPx(resources, 120F)
            mDistance = scrollY
            if (mDistance < 0) mDistance = 0
            var fraction = mDistance.toFloat() / distance

            if (fraction >= 1f) fraction = 1f

            // Negative offsets were already raised to 0 above, so the value passed on always lies
            // in 0..1.
            handleTitleBarColorEvaluate(if (fraction <= 0) 0F else fraction)
        }

        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            enterCompany()
        }
        findViewById<TextView>(R.id.tv_solve_all).setOnClickListener {
            this@HanCloudMainActivity.startActivity<SolveProjectActivity>()
        }
    }

    /**
     * Above 0.85 the bar counts as solid: the title appears and the back icon turns dark grey.
     * Otherwise the title is empty and the icon is white. Example: 220px of 240px gives about
     * 0.92, which shows the title.
     */
    private fun handleTitleBarColorEvaluate(fraction: Float) {
        if (fraction > 0.85f) {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(getString(R.string.title_han_cloud))
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#555555"))
        } else {
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle("")
            DrawableCompat.setTint(mLeftBt.drawable, Color.parseColor("#FFFFFF"))
        }

        // The background colour is worked out by ColorUtil from the fraction, between the
        // transparent and bar_color_ed colour resources. It runs on every scroll event, not just
        // when the threshold is crossed.
        findViewById<QMUITopBarLayout>(R.id.topbar).setBackgroundColor(
            ColorUtil.getNewColorByStartEndColor(
                this,
                fraction,
                R.color.transparent,
                R.color.bar_color_ed
            )
        )
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.getHomeData()
    }

    /**
     * Rebuilds the solution card list from scratch each time. Clearing first means a repeated
     * mainData emission replaces the cards rather than adding to them. An empty list leaves the
     * container empty.
     */
    private fun addSolveProjects(solveProjects: List<Plans>) {
        val recyclerView = findViewById<FlexboxLayout>(R.id.recyclerView_resolve)
        recyclerView.removeAllViews()

        // One full-width params object with 5dp top and bottom margins is passed to every addView
        // call below.
        val layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            TDevice.dipToPx(resources, 0F),
            TDevice.dipToPx(resources, 5F),
            TDevice.dipToPx(resources, 0F),
            TDevice.dipToPx(resources, 5F)
        )
        solveProjects.forEach { s ->
            val cardView = LayoutInflater.from(this)
                .inflate(R.layout.item_list_solve_project, null, false).apply {
                    findViewById<QMUIRoundButton>(R.id.tv_flag).text = s.typeName
                    findViewById<TextView>(R.id.tv_title).text = s.title
                    findViewById<TextView>(R.id.tv_info).text = s.abstracts
                    setOnClickListener {
                        // Only the plan id is passed on, under the key "param".
                        this@HanCloudMainActivity.startActivity<SolveProjectDetailActivity>(
                            "param" to s.id
                        )
                    }
                }
            recyclerView.addView(cardView, layoutParams)
        }

    }

    /**
     * Rebuilds the company card list the same way, clearing first, but each card has a fixed
     * 173x160dp size.
     */
    private fun addBusiness(business: List<Company>) {
        val recyclerView = findViewById<FlexboxLayout>(R.id.recyclerView_business)
        recyclerView.removeAllViews()

        val layoutParams = ViewGroup.MarginLayoutParams(
            TDevice.dipToPx(resources, 173F),
            TDevice.dipToPx(resources, 160F)
        )
        layoutParams.setMargins(
            TDevice.dipToPx(resources, 0F),
            TDevice.dipToPx(resources, 5F),
            TDevice.dipToPx(resources, 0F),
            TDevice.dipToPx(resources, 5F)
        )

        business.forEach { s ->
            val cardView = LayoutInflater.from(this)
                .inflate(R.layout.item_list_home_business, null, false).apply {
                    val iv = findViewById<ImageView>(R.id.iv_item)
                    GlideUtitls.loadPhoto__(this@HanCloudMainActivity, iv, s.picUrl, false)
                    findViewById<TextView>(R.id.tv_title).text = s.title
                    findViewById<TextView>(R.id.tv_info).text = s.abstracts
                    // The Company is kept in the view tag and read back in the click handler.
                    tag = s
                    setOnClickListener {
                        val company = tag as Company
                        // The detail screen receives only the id, title and abstract, wrapped in
                        // BusinessParams under the key "param".
                        val businessParams = BusinessParams(company.id, company.title, company.abstracts)
                        this@HanCloudMainActivity.startActivity<CloudBusinessActivity>(
                            "param" to businessParams
                        )
                    }
                }
            recyclerView.addView(cardView, layoutParams)
        }
    }

    /**
     * Both observers close the progress dialog that was opened before their request, by initData
     * or by enterCompany.
     */
    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            mainData.observe(this@HanCloudMainActivity) {
                dismissProgressDialog()
                handleData(it)
            }
            enterData.observe(this@HanCloudMainActivity) {
                dismissProgressDialog()
                // After a successful submit, all three form fields are cleared so the same entry
                // is not sent again.
                findViewById<EditText>(R.id.et_company_name).setText(null)
                findViewById<EditText>(R.id.et_phone).setText(null)
                findViewById<EditText>(R.id.et_name).setText(null)
                ToastUtil.show(getString(R.string.msg_submit_success))
            }
        }
    }

    private fun handleData(bean: HanCloudMain) {
        addSolveProjects(bean.plansList)
        addBusiness(bean.companyList)
    }

    /**
     * Checks the fields in a fixed order: company name, contact name, phone present, then phone
     * format. The first failure focuses that field, shows a toast and returns without sending
     * anything. Values are trimmed, so a field holding only spaces counts as empty.
     */
    private fun enterCompany() {
        val companyName = findViewById<EditText>(R.id.et_company_name).text.toString().trim()
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()

        if (companyName.isEmpty()) {
            findViewById<EditText>(R.id.et_company_name).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_company_name))
            return
        }

        if (name.isEmpty()) {
            findViewById<EditText>(R.id.et_name).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_contact_name))
            return
        }
        if (phone.isEmpty()) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_phone))
            return
        }

        if (!StringUtils.isValidPhone(phone)) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_valid_phone))
            return
        }

        // Builds a multipart form with a constant flag of "1" plus unit name, contact and phone.
        val requestBody =
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("flag", "1")
                .addFormDataPart("unitName", companyName)
                .addFormDataPart("linkMan", name)
                .addFormDataPart("linkPhone", phone)
        // The progress dialog is shown only once all checks pass; the enterData observer closes
        // it.
        showProgressDialog()
        mViewModel.enterCompany(requestBody.build())
    }

    override fun getContentView(): Int {
        return R.layout.activity_hanyungu
    }

    override fun providerVMClass(): Class<HanCloudMainViewModel>? {
        return HanCloudMainViewModel::class.java
    }

    /**
     * Last scroll offset, clamped to zero or more; only the scroll listener writes it.
     */
    private var mDistance: Int = 0

}
