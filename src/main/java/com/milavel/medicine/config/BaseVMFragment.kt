/*
 * Base fragment that gets its ViewModel class from the subclass, registers the ViewModel as an
 * observer of the fragment lifecycle, and sends its error LiveData to onError. initWidget sets the
 * order: the ViewModel is created first, then the base widget setup runs, and observation starts
 * last. Because providerVMClass may return null, this class checks isInitialized before using
 * mViewModel in startObserve and onDestroy.
 */
package com.milavel.medicine.config

import android.content.Intent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.base.basic.BaseFragment
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.ErrorBean

abstract class BaseVMFragment<VM : BaseViewModel> : BaseFragment() {


    lateinit var mViewModel: VM
        protected set
    protected var mTipDialog: QMUITipDialog? = null


    //创建ViewModel
    protected abstract fun providerVMClass(): Class<VM>?


    override fun initWidget(root: View) {
        //在最开始的时候去初始化viewModel
        initVM()
        // This runs after initVM, so the base setup already sees mViewModel assigned.
        super.initWidget(root)

        //最后启动livedata事件观察
        startObserve()
    }

    /**
     * 初始化viewModel
     */
    protected fun initVM() {
        // A null class leaves mViewModel unassigned, so the later observation and lifecycle
        // cleanup are skipped.
        val vmClass = providerVMClass() ?: return
        mViewModel = ViewModelProviders.of(this).get(vmClass)
        lifecycle.addObserver(mViewModel)
    }

    /**
     * 开始执行监听
     */
    open fun startObserve() {
        if (!isInitialized()) return
        // The fragment is the owner of this observation, and null values are ignored, so only real
        // errors reach onError.
        mViewModel.mException.observe(this, Observer {
            if (it != null) onError(it)
        })
    }


    /**
     * 默认的错误机制
     */
    open fun onError(error: ErrorBean) {
        dismissProgressDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mTipDialog != null) {
            mTipDialog = null
        }

        //mViewModel可能未初始化
        if (!isInitialized()) return
        lifecycle.removeObserver(mViewModel)
    }

    fun isInitialized(): Boolean {
        return ::mViewModel.isInitialized
    }

    /**
     * 判断是否登录
     */
    protected fun checkLogin(): Boolean {
        // When the user is not logged in, this opens LoginActivity and returns false at once so
        // the caller can stop; it does not wait for the login result.
        return if (!AccountHelper.isLogin()) {
            requireActivity().startActivity(
                Intent(
                    requireActivity(),
                    LoginActivity::class.java
                )
            )
            false
        } else {
            true
        }
    }
}
