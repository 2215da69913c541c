/*
 * Base activity for screens backed by a BaseViewModel subclass that the subclass names through
 * providerVMClass. onCreate creates the view model and registers it as a lifecycle observer, then
 * calls super.onCreate, then subscribes to the view model's mException. Each error dismisses the
 * progress dialog, and code -3 also closes the screen. A single lazily built tip dialog serves as
 * the progress indicator, and checkLogin sends users who are not logged in to LoginActivity.
 */
package com.milavel.app.shumagang.base

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.base.basic.BaseActivity
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.ErrorBean

/**
 * Description:带有ViewModel的BaseActivity
 *
 */
abstract class BaseVMActivity<VM : BaseViewModel> : BaseActivity() {
    /**
     * 当前页面的ViewModel
     */
    lateinit var mViewModel: VM
        protected set

    /**
     * 进度显示Dialog
     */
    private var mTipDialog: QMUITipDialog? = null

    /**
     * ViewModel是否已初始化
     */
    val isInitialized: Boolean
        get() = this::mViewModel.isInitialized

    /**
     * 先初始化ViewModel，再订阅错误信息
     *
     * @param savedInstanceState savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Because of this order, mViewModel is already set during super.onCreate and when
        // startObserve subscribes.
        initVM()
        super.onCreate(savedInstanceState)
        startObserve()
    }

    /**
     * 初始化ViewModel并将其添加到Lifecycle
     */
    private fun initVM() {
        // A null class leaves mViewModel uninitialized. Observation and cleanup then skip it, but
        // reading it directly throws.
        val vmClass: Class<VM> = providerVMClass() ?: return
        // The provider is scoped to this activity, so the same instance is returned after a
        // configuration change.
        mViewModel = ViewModelProvider(this).get(vmClass)
        lifecycle.addObserver(mViewModel)
    }

    /**
     * 订阅一些错误信息
     */
    open fun startObserve() {
        if (this::mViewModel.isInitialized) {
            // Observed with this activity as owner, and null values are ignored.
            mViewModel.mException.observe(
                this,
                Observer { errorBean: ErrorBean? -> if (errorBean != null) onError(errorBean) })
        }
    }

    open fun onError(error: ErrorBean) {
        dismissProgressDialog()
        // Only code -3 closes the screen. Other codes just hide the dialog unless a subclass
        // overrides this.
        if (error.code == -3) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the reference is dropped here; the dialog is not dismissed.
        if (mTipDialog != null) {
            mTipDialog = null
        }
        if (::mViewModel.isInitialized) {
            lifecycle.removeObserver(mViewModel)
        }
    }

    /**
     * 获取BaseViewModel的子类
     *
     * @return Class
     */
    protected abstract fun providerVMClass(): Class<VM>?

    /**
     * 加载对话框
     *
     * @param hint hint提示
     */
    protected open fun showProgressDialog(hint: String) {
        // The dialog is built once, so the hint only takes effect on the first call. Whichever
        // overload runs first fixes the text for later calls.
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(hint)
                    .create()
        }
        mTipDialog?.show()
    }

    /**
     * 加载对话框
     */
    protected fun showProgressDialog() {
        if (mTipDialog == null) {
            mTipDialog = QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(getString(R.string.loading_tip))
                    .create()
        }
        mTipDialog?.show()
    }

    /**
     * 关闭进度对话框
     */
    fun dismissProgressDialog() {
        if (mTipDialog != null && mTipDialog!!.isShowing) {
            mTipDialog!!.dismiss()
        }
    }

    protected val isShowing: Boolean
        get() = if (mTipDialog != null) mTipDialog!!.isShowing else false

    /**
     * 检查是否登录，没有登录直接跳到登录页
     *
     * @return 是否登录
     */
    fun checkLogin(): Boolean {
        // The current activity stays open under LoginActivity.
        if (!AccountHelper.isLogin) {
            startActivity(Intent(this, LoginActivity::class.java))
            return false
        }
        return true
    }
}
