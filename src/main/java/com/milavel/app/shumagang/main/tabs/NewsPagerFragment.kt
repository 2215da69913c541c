/*
 * Hosts the newspaper tab: a top bar with a tappable date area over a child NewsPagerListFragment.
 * Tapping the date shows a progress dialog and asks NewsPagerViewModel for the month held in year
 * and month. The dateData result dismisses the progress and, if no picker is open, builds one with
 * DialogViews.newsPagerDate. The picker callback either loads another month, switches the title to
 * the AiBao notice, or stores the picked day and passes it to the list.
 */
package com.milavel.app.shumagang.main.tabs

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.tools.DialogViews
import com.milavel.app.shumagang.ui.newspaper.fragment.NewsPagerListFragment
import com.milavel.app.shumagang.ui.newspaper.viewmodel.NewsPagerViewModel
import com.milavel.medicine.config.BaseVMFragment
import java.util.Calendar

class NewsPagerFragment : BaseVMFragment<NewsPagerViewModel>() {

    /**
     * These fields are zero until initWidget fills them from today's date, and the picker keeps
     * them updated.
     */
    var year = 0
    var month = 0
    var day = 0
    var listFragment:NewsPagerListFragment?=null
    private val calendar by lazy { Calendar.getInstance() }
    override fun getLayoutId(): Int {
        return R.layout.fragment_newspager
    }

    override fun providerVMClass(): Class<NewsPagerViewModel> {
        return NewsPagerViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        val topBar = requireView().findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.findViewById<LinearLayout>(R.id.llDate).setOnClickListener { //显示加载对话框
            showProgressDialog()
            // Uses the current fields at tap time, so month 3 becomes "03" after the year.
            val key = String.format("%d-%02d", year, month)
            mViewModel.newsPagerDate(key)
        }
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 for the keys and the dialog.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)
        //初始化NewsPagerListFragment
        listFragment=NewsPagerListFragment()
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, listFragment!!)
        // commitNow makes the list fragment attach at once, so listFragment can take setDateInfo
        // calls right away.
        fragmentTransaction.commitNow()
    }

    private var dialog: AlertDialog? = null

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            dateData.observe(this@NewsPagerFragment) {
                //隐藏加载对话框
                dismissProgressDialog()
                // A picker is built only when none exists. The dismiss listener below clears it so
                // the next result builds a fresh one.
                if (dialog == null) {
                    dialog = DialogViews
                        .newsPagerDate(
                            requireActivity(), true,
                            year, month,
                            dateData
                        ) { type, year, month, day ->
                            when (type) {
                                // The answer to this request comes back through dateData, which
                                // builds no second picker while this one is open.
                                0 ->                     //确定切换月份
                                    mViewModel.newsPagerDate(String.format("%d-%02d", year, month))
                                2 -> { //爱报通通知
                                    this@NewsPagerFragment.requireView().findViewById<TextView>(R.id.tvDate).setText(getString(R.string.news_ai_bao_tong))
                                    listFragment?.setDateInfo("")
                                }
                                else -> {
                                    requireView().findViewById<TextView>(R.id.tvDate).setText(getString(R.string.date_format_year_month_day, year, month, day))
                                    // The lambda parameters shadow these fields, so the qualified
                                    // receiver is needed to store the pick.
                                    this@NewsPagerFragment.year = year
                                    this@NewsPagerFragment.month = month
                                    this@NewsPagerFragment.day = day
                                    // Day and month are zero-padded, so day 5 is sent as "05".
                                    listFragment?.setDateInfo(String.format("%d-%02d-%02d", year, month, day))
                                }
                            }
                        }
                    dialog?.setOnDismissListener { dialog = null }
                }
            }
        }
    }
}
