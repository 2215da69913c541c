/*
 * Home of the western goods festival, filled from one response. initData shows the progress dialog
 * and requests the index; the indexData observer closes the dialog, writes all notice titles into
 * one line and hands each list to its adapter. The lottery entry asks the view model for the
 * lottery page, and the lotteryData observer closes the dialog and opens that page in WebActivity.
 */
package com.milavel.app.shumagang.ui.service.fragment

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.ui.service.activity.ActionActivity
import com.milavel.app.shumagang.ui.service.adapter.XiBuHaoWuActionHomeAdapter
import com.milavel.app.shumagang.ui.service.adapter.XiBuHaoWuGoodHomeAdapter
import com.milavel.app.shumagang.ui.service.adapter.XiBuHaoWuThemeAdapter
import com.milavel.app.shumagang.ui.service.viewmodel.XiBuHaoWuViewModel
import com.milavel.medicine.config.BaseVMFragment

/**
 * 西部好物节首页: notices, events (more events open ActionActivity), today's themes, seckill and
 * hot goods, all from one xiBuHaoWu response; the lottery entry opens the lottery page.
 */
class ServiceXiBuHaoWuFragment : BaseVMFragment<XiBuHaoWuViewModel>() {
    override fun getLayoutId(): Int = R.layout.fragment_service_xbhw

    override fun providerVMClass(): Class<XiBuHaoWuViewModel> = XiBuHaoWuViewModel::class.java

    /**
     * Created on first access from initWidget; requireContext throws if the fragment is not
     * attached.
     */
    private val adapterAction by lazy { XiBuHaoWuActionHomeAdapter(requireContext()) }
    private val adapterTheme by lazy { XiBuHaoWuThemeAdapter(requireContext()) }
    private val adapterSeckill by lazy { XiBuHaoWuGoodHomeAdapter(requireContext()) }
    /**
     * Seckill and hot goods use two instances of the same adapter class, one per list.
     */
    private val adapterHotGood by lazy { XiBuHaoWuGoodHomeAdapter(requireContext()) }

    override fun initWidget(root: View) {
        super.initWidget(root)
        requireView().findViewById<RecyclerView>(R.id.recyclerAction).adapter = adapterAction
        requireView().findViewById<RecyclerView>(R.id.recyclerTheme).adapter = adapterTheme
        requireView().findViewById<RecyclerView>(R.id.recyclerSeckill).adapter = adapterSeckill
        requireView().findViewById<RecyclerView>(R.id.recyclerHotGood).adapter = adapterHotGood

        requireView().findViewById<TextView>(R.id.tvActionMore).setOnClickListener {
            val context = requireActivity()
            context.startActivity(Intent(context, ActionActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvLottery).setOnClickListener {
            // When checkLogin returns false nothing is requested and no dialog is shown.
            if (checkLogin()) {
                showProgressDialog()
                mViewModel.lottery()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.indexData.observe(this) {
            dismissProgressDialog()
            // Titles are joined with four spaces and a null title counts as empty: titles A, null,
            // B give A, eight spaces, B. A null list sets null text, which the TextView shows as
            // empty.
            requireView().findViewById<TextView>(R.id.tvNotice).text =
                it.sysMsgList?.joinToString("    ") { notice -> notice.title ?: "" }
            adapterAction.resetItem(it.activityList)
            adapterTheme.resetItem(it.themeList)
            adapterSeckill.resetItem(it.seckillList)
            adapterHotGood.resetItem(it.hotGoodList)
        }
        mViewModel.lotteryData.observe(this) {
            dismissProgressDialog()
            val context = requireActivity()
            // A null pageUrl is passed on as an empty string under the lottery title.
            context.startActivity(Intent(context, WebActivity::class.java).putExtra(
                "param", WebActivity.Params(getString(R.string.title_lottery), it.pageUrl ?: "")
            ))
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.xiBuHaoWu()
    }
}
