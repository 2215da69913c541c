/*
 * Shows the account tab: a login button and rows that open other screens. The rows for personal
 * data, company data, technology, demand and the AiBao screen send a logged-out user to
 * LoginActivity instead. On each resume it asks AccountHelper whether a user is logged in. If so,
 * it has MainViewModel fetch the user by id. If not, it resets the header to its logged-out look.
 * The userData observer passes each result to AccountHelper.login, and only when that returns true
 * does handleUI fill the portrait and nickname. An error with code -2 also opens the login screen.
 */
package com.milavel.app.shumagang.main.tabs

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.main.viewmodel.MainViewModel
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.service.activity.AiBaoMyActivity
import com.milavel.app.shumagang.ui.user.activity.AboutUsActivity
import com.milavel.app.shumagang.ui.user.activity.CompanyDataActivity
import com.milavel.app.shumagang.ui.user.activity.MyDemandActivity
import com.milavel.app.shumagang.ui.user.activity.MyTechnologyActivity
import com.milavel.app.shumagang.ui.user.activity.PersonalDataActivity
import com.milavel.app.shumagang.ui.user.activity.SettingActivity
import com.milavel.base.bean.ErrorBean
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visible
import com.milavel.medicine.config.BaseVMFragment

class MeFragment : BaseVMFragment<MainViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_me
    }

    override fun providerVMClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    override fun initWidget(root: View) {
        super.initWidget(root)
        // This button opens login without checking state; handleUI hides it once a user is shown.
        requireView().findViewById<QMUIRoundButton>(R.id.bt_login).setOnClickListener {
            requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
        }
        // Each guarded row checks login when clicked, not when bound, so a login finished later
        // takes effect without binding again.
        requireView().findViewById<TextView>(R.id.tv_personal).setOnClickListener {
            if(AccountHelper.isLogin()){
                //登陆成功跳转到个人中心
                requireActivity().startActivity(Intent(requireActivity(), PersonalDataActivity::class.java))
            } else {
                //没有登陆跳转到登陆界面
                requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_company).setOnClickListener {
            if(AccountHelper.isLogin()){
                //登陆成功跳转到企业中心
                requireActivity().startActivity(Intent(requireActivity(), CompanyDataActivity::class.java))
            } else {
                //没有登陆跳转到登陆界面
                requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }
        // About and settings open without any login check.
        requireView().findViewById<TextView>(R.id.tv_about_us).setOnClickListener {
            requireActivity().startActivity(Intent(requireActivity(), AboutUsActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tv_setting).setOnClickListener {
            requireActivity().startActivity(Intent(requireActivity(), SettingActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tv_project).setOnClickListener {
            if(AccountHelper.isLogin()){
                //登陆成功跳转到我的技术
                requireActivity().startActivity(Intent(requireActivity(), MyTechnologyActivity::class.java))
            } else {
                //没有登陆跳转到登陆界面
                requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_demand).setOnClickListener {
            if(AccountHelper.isLogin()){
                //登陆成功跳转到我的需求
                requireActivity().startActivity(Intent(requireActivity(), MyDemandActivity::class.java))
            } else {
                //没有登陆跳转到登陆界面
                requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_aibao).setOnClickListener {
            if(AccountHelper.isLogin()){
                //登陆成功跳转到我的爱报
                requireActivity().startActivity(Intent(requireActivity(), AiBaoMyActivity::class.java))
            } else {
                //没有登陆跳转到登陆界面
                requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from LoginActivity or a data screen fetches
        // the user again and repaints the header.
        if (AccountHelper.isLogin()) {
            mViewModel.getUser(AccountHelper.getUserId())
        } else {
            // Resets the logged-out header: the portrait is loaded with no photo URL and the login
            // button is shown. The nickname is hidden and its text set to null, so a previous
            // user's name is not left behind.
            GlideUtitls.loadPhoto(requireContext(), requireView().findViewById(R.id.iv_portrait), "", false)
            requireView().findViewById<QMUIRoundButton>(R.id.bt_login).visible()
            requireView().findViewById<TextView>(R.id.tv_nick).gone()
            requireView().findViewById<TextView>(R.id.tv_nick).text = null
        }
    }

    /**
     * This reads the user from AccountHelper, not from the observed value. It is only called after
     * AccountHelper.login has accepted that value.
     */
    private fun handleUI(){
        var user = AccountHelper.getUser()

        GlideUtitls.loadPhoto(requireContext(), requireView().findViewById(R.id.iv_portrait), user.photoUrl, false)
        requireView().findViewById<QMUIRoundButton>(R.id.bt_login).gone()
        requireView().findViewById<TextView>(R.id.tv_nick).visible()
        requireView().findViewById<TextView>(R.id.tv_nick).text = user.uName
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.userData.observe(this) {
            // When login returns false the header is left as it was.
            if(AccountHelper.login(it)){
                handleUI()
            }
        }
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)

        // Only code -2 leads anywhere extra; every other error is handled by the base class alone.
        if (error.code == -2) {

            requireActivity().startActivity(Intent(requireActivity(), LoginActivity::class.java))
        }
    }
}
