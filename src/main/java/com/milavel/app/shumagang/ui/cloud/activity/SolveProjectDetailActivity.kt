/*
 * Shows the detail of one solution, identified by the id passed under the "param" key of the
 * launch bundle. initBundle stores that id, initData shows a progress dialog and asks the view
 * model for the detail, and the observer in startObserve fills the title and summary and builds a
 * two-page pager. The pager holds the architecture list (plansList) and the scenario list
 * (scenesList). The top bar has a back button and a chat button, and the chat button sends users
 * who are not logged in to the login screen.
 */
package com.milavel.app.shumagang.ui.cloud.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.tools.AppUtils
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.chuangbo.adapter.DetailPicAdapter
import com.milavel.app.shumagang.ui.cloud.bean.SolveProjectDetail
import com.milavel.app.shumagang.ui.cloud.viewmodel.SolveProjectDetailViewModel
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.kotlin.ToastUtil

/**
 * 解决方案 详情
 */
class SolveProjectDetailActivity : BaseVMActivity<SolveProjectDetailViewModel>() {

    private val mServiceId: String by lazy { SharedPreferencesHelper.get(this, "SP_SERVICE", "") }
    /**
     * Set only in initBundle and read in initData, so initBundle must succeed before initData
     * runs.
     */
    private lateinit var mId: String

    override fun initBundle(bundle: Bundle?): Boolean {
        val id = bundle?.getString("param")
        // Rejects both a missing and an empty id, shows a toast and returns false instead of
        // deferring to the base class.
        if (id.isNullOrEmpty()) {
            ToastUtil.show(getString(R.string.msg_missing_parameter_simple))
            return false
        }
        mId = id
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle(getString(R.string.title_solution_detail))
        val backButton = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(backButton.drawable, Color.parseColor("#555555"))
        backButton.setOnClickListener { finish() }
        // Logged-in users go to the service chat; others get a toast and the login screen.
        topBar.addRightImageButton(R.mipmap.ic_top_chat_service, QMUIViewHelper.generateViewId()).setOnClickListener {
            if (AccountHelper.isLogin())
                AppUtils.intoService(this)
            else {
                ToastUtil.show(getString(R.string.msg_please_login_first))
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    override fun initData() {
        super.initData()
        // The dialog is dismissed only when detailData emits.
        showProgressDialog()
        mViewModel.getDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            findViewById<TextView>(R.id.tv_title).text = it.title
            findViewById<TextView>(R.id.tv_info).text = it.abstracts
            // Each emission builds a fresh pager adapter from the new detail.
            setViewPagerData(it)
        }
    }

    private fun setViewPagerData(data: SolveProjectDetail) {
        findViewById<ViewPager>(R.id.viewpager).adapter = object : PagerAdapter() {
            // The page views returned by instantiateItem serve as their own keys, so a plain
            // equality check is enough.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val rootView = LayoutInflater.from(this@SolveProjectDetailActivity).inflate(R.layout.item_list_viewpager_pic, null, false)
                rootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this@SolveProjectDetailActivity)
                val adapter = DetailPicAdapter(this@SolveProjectDetailActivity)
                // Page 0 lists plansList and page 1 lists scenesList, matching the titles given by
                // getPageTitle.
                adapter.addAll(if (position == 0) data.plansList else data.scenesList)
                rootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                // The inflated page must be added to the container here, because destroyItem
                // removes that same view.
                container.addView(rootView)
                return rootView
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return if (position == 0) getString(R.string.label_solution_architecture) else getString(R.string.label_solution_scenario)
            }

            // The page count is fixed at two, whatever the lists hold.
            override fun getCount(): Int = 2
        }
        // The tabs take their labels from getPageTitle.
        findViewById<XTabLayout>(R.id.layout_tab).setupWithViewPager(findViewById(R.id.viewpager))
    }

    override fun getContentView(): Int = R.layout.activity_solve_project_detail

    override fun providerVMClass(): Class<SolveProjectDetailViewModel> = SolveProjectDetailViewModel::class.java
}
