/*
 * Shows a service home page with three lists: courses and jobs from homeData, and a third list
 * from subData, all loaded through ServiceViewModel. initData shows a progress dialog unless
 * pull-to-refresh is already spinning, then requests both data sets. Only the homeData observer
 * and onError close the dialog and stop the spinner, so loading counts as finished when homeData
 * arrives or any error is reported. Pulling to refresh just calls initData again. Two "all" links
 * open the full course and job list screens.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.viewmodel.ServiceViewModel
import com.milavel.app.shumagang.ui.course.activity.CourseListActivity
import com.milavel.app.shumagang.ui.course.activity.ProfessionalListActivity
import com.milavel.app.shumagang.ui.service.adapter.XinzhiJiaoCourseAdapter
import com.milavel.app.shumagang.ui.service.adapter.XinzhiJiaoJobAdapter
import com.milavel.app.shumagang.ui.service.adapter.XinzhiJiaoSmgAdapter
import com.milavel.base.bean.ErrorBean
import com.milavel.medicine.config.BaseVMFragment

class ServiceXinZhiJiaoFragment : BaseVMFragment<ServiceViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_service_xzj
    }

    override fun providerVMClass(): Class<ServiceViewModel> {
        return ServiceViewModel::class.java
    }

    /**
     * These are lazy because requireContext only works once the fragment is attached. Each adapter
     * is first built when initWidget assigns it to its RecyclerView.
     */
    private val adapterCourse by lazy { XinzhiJiaoCourseAdapter(requireContext()) }
    private val adapterJob by lazy { XinzhiJiaoJobAdapter(requireContext()) }
    private val adapterSmg by lazy { XinzhiJiaoSmgAdapter(requireContext()) }

    override fun initWidget(root: View) {
        super.initWidget(root)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshService).setColorSchemeResources(
            R.color.swiperefresh_color1, R.color.swiperefresh_color2,
            R.color.swiperefresh_color3, R.color.swiperefresh_color4
        )
        // The spinner is already showing during this call, so initData skips the progress dialog.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshService).setOnRefreshListener { initData() }

        requireView().findViewById<TextView>(R.id.tvCourseAll).setOnClickListener {
            val context = requireActivity()
            context.startActivity(Intent(context, CourseListActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tvJobAll).setOnClickListener {
            val context = requireActivity()
            context.startActivity(Intent(context, ProfessionalListActivity::class.java))
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerCourse).adapter = adapterCourse

        requireView().findViewById<RecyclerView>(R.id.recyclerJob).adapter = adapterJob

        requireView().findViewById<RecyclerView>(R.id.recyclerSmg).adapter = adapterSmg

    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            // The fragment itself is the lifecycle owner here. Each emission clears both loading
            // indicators.
            homeData.observe(this@ServiceXinZhiJiaoFragment) {
                dismissProgressDialog()

                // resetItem is given the full lists from the response, for courses and jobs
                // separately.
                adapterCourse.resetItem(it.coursesList)
                adapterJob.resetItem(it.jobList)

                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshService).isRefreshing = false
            }

            // This fills only the third list and does not touch the dialog or the spinner.
            subData.observe(this@ServiceXinZhiJiaoFragment) {
                adapterSmg.resetItem(it)
            }

        }
    }

    /**
     * Clearing both indicators on any error keeps a failed load from leaving the dialog or spinner
     * up.
     */
    override fun onError(error: ErrorBean) {
        super.onError(error)

        dismissProgressDialog()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshService).isRefreshing = false
    }

    override fun initData() {
        super.initData()

        // The first load shows the dialog, while a pull gesture shows only the spinner, so the two
        // never appear together.
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.refreshService).isRefreshing) {
            showProgressDialog()
        }

        // The two requests are sent one after the other without waiting. Their results arrive
        // through separate LiveData, so their order does not matter.
        mViewModel.getHomeData()
        mViewModel.apply {
            getSubList()
        }
    }

}
