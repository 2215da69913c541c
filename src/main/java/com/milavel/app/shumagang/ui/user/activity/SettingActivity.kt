/*
 * Drives the settings screen: account binding, logout and account deletion, legal pages, cache
 * clearing, update checks and language choice. Click handlers that need the server show a progress
 * dialog and call the view model, and the matching observer in startObserve dismisses that dialog
 * and updates the screen. The cached user in AccountHelper is shared state: the WeChat row and the
 * logout button are driven by it, and the bind result is written back into it. onResume refreshes
 * the parts that can change while the screen is hidden.
 */
package com.milavel.app.shumagang.ui.user.activity

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.main.upgrade.UpgradeActivity
import com.milavel.app.shumagang.main.viewmodel.MainViewModel
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.account.bean.LoginEvent
import com.milavel.app.shumagang.utils.LanguageSwitchUtils
import com.milavel.base.basic.BaseApplication
import com.milavel.base.bean.PrivacyPolicy
import com.milavel.base.bean.UserAgreement
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.FileUtil
import com.milavel.base.utils.MethodsCompat
import com.milavel.base.utils.MobUtils
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.UIHelper
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.startActivity
import com.milavel.base.utils.kotlin.visible
import com.milavel.base.view.SimplexToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class SettingActivity : BaseVMActivity<MainViewModel>() {
    override fun getContentView(): Int = R.layout.activity_setting

    override fun initWidget() {
        super.initWidget()
        val topBar: QMUITopBarLayout = findViewById(R.id.topbar)
        topBar.setTitle(getString(R.string.title_setting))
        // addLeftBackImageButton returns the button itself, so apply tints that button's own
        // drawable before the click listener is attached.
        val btnLeft = topBar.addLeftBackImageButton().apply {
            DrawableCompat.setTint(drawable, Color.parseColor("#555555"))
        }
        btnLeft.setOnClickListener { finish() }

        // A non-null, non-empty cached openId counts as bound; null or "" shows the unbound text.
        findViewById<TextView>(R.id.tvWechatState)
            .setText(getString(if (!AccountHelper.getOpenId().isNullOrEmpty()) R.string.text_bound else R.string.text_unbound))
        // Three routes: not logged in opens LoginActivity, logged in with an openId unbinds, and
        // logged in without one starts binding.
        findViewById<ConstraintLayout>(R.id.clWechat).setOnClickListener {
            if (AccountHelper.isLogin()) {
                if (!AccountHelper.getOpenId().isNullOrEmpty()) {
                    Timber.e(getString(R.string.msg_wechat_already_bound))
                    wechatUnBind()
                } else {
                    Timber.e(getString(R.string.msg_wechat_not_bound))
                    wechatBind()
                }
            } else {
                SimplexToast.show(getString(R.string.msg_please_login_first))
                // 跳转登陆
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        // 退出登录
        findViewById<QMUIRoundButton>(R.id.bt_logout).setOnClickListener {
            logoutDialog()
        }

        findViewById<TextView>(R.id.tv_politics).setOnClickListener {
            startActivity<WebActivity>(
                WebActivity.Params(
                    getString(R.string.privacy_policy_page_title),
                    PrivacyPolicy()
                )
            )
        }
        findViewById<TextView>(R.id.tv_protocol).setOnClickListener {
            startActivity<WebActivity>(
                WebActivity.Params(
                    getString(R.string.service_agreement_page_title),
                    UserAgreement()
                )
            )
        }
        // The label is set straight to "0KB" in the callback rather than recomputed with
        // calculateCacheSize.
        findViewById<TextView>(R.id.tv_clear_cache).setOnClickListener {
            UIHelper.clearAppCache(true) {
                findViewById<TextView>(R.id.tv_cache).setText("0KB")
            }
        }
        findViewById<TextView>(R.id.tv_check_update).setOnClickListener {
            // The dialog shown here is dismissed only by the versionData observer.
            showProgressDialog()
            mViewModel.getVersions()
        }

        // 注销点击事件
        findViewById<TextView>(R.id.tv_logoff).setOnClickListener {
            if (AccountHelper.isLogin()) {
                logoffDialog()
            } else {
                SimplexToast.show(getString(R.string.msg_please_login_first))
                // 跳转登陆
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

        findViewById<ConstraintLayout>(R.id.cl_language_setting).setOnClickListener {
            // After a language is picked, every row behind dao is deleted on the IO dispatcher so
            // the main thread is not blocked.
            LanguageSwitchUtils.showLanguageSelectionDialog(this) {
                launch(Dispatchers.IO) {
                    dao.deleteAll()
                }
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Only the first list entry is compared. An empty list shows the latest-version toast. An
        // entry whose code is above the installed one opens UpgradeActivity and suppresses the
        // toast.
        mViewModel.versionData.observe(this) {
            dismissProgressDialog()
            var isLatest = true
            if (it.isNotEmpty()) {
                val verCode = TDevice.getVersionCode(BaseApplication.mInstance)
                // If versionCode does not parse, this fallback is compared instead. For example,
                // installed code 150 with server code "abc" gives 150 < 200, so the upgrade screen
                // still opens.
                var currentVerCode = 200
                try {
                    currentVerCode = it[0].versionCode.toInt()
                } catch (e: Exception) {
                    // 解析失败时沿用默认版本号
                }
                // Example: installed 170 against server "160" fails this check, so isLatest stays
                // true and the toast shows.
                if (verCode < currentVerCode) {
                    startActivity<UpgradeActivity>(it[0])
                    isLatest = false
                }
            }
            if (isLatest) {
                ToastUtil.show(getString(R.string.msg_current_latest_version))
            }
        }

        mViewModel.wechatData.observe(this) {
            dismissProgressDialog()
            // The new openids are stored in the user cache first, so later clicks on the WeChat
            // row read the updated state.
            val user = AccountHelper.getUser().apply {
                openids = it
            }
            AccountHelper.updateUserCache(user)

            // Null or empty means unbound, the same rule used for the initial label.
            if (!it.isNullOrEmpty()) {
                Timber.e(getString(R.string.msg_wechat_already_bound))
                findViewById<TextView>(R.id.tvWechatState)
                    .setText(getString(R.string.text_bound))
            } else {
                Timber.e(getString(R.string.msg_wechat_not_bound))
                findViewById<TextView>(R.id.tvWechatState)
                    .setText(getString(R.string.text_unbound))

            }
        }

        // Any emission counts as a completed deletion: the local logout runs with isLogOff true,
        // which picks the deletion toast.
        mViewModel.logOffData.observe(this) {
            dismissProgressDialog()
            logout(true)
        }
    }

    /**
     * Runs on every resume, so a login finished in LoginActivity or a change made elsewhere shows
     * up when the user returns.
     */
    override fun onResume() {
        super.onResume()
        // 判断是否登录，设置退出按钮是否显示
        if (AccountHelper.isLogin()) {
            findViewById<QMUIRoundButton>(R.id.bt_logout).visible()
        } else {
            findViewById<QMUIRoundButton>(R.id.bt_logout).gone()
        }
        //计算缓存的大小
        calculateCacheSize()
        findViewById<TextView>(R.id.tv_version).setText(TDevice.getVersionName(this))
        
        // 更新当前语言显示
        updateCurrentLanguageDisplay()
    }
    
    /**
     * 更新当前语言显示
     */
    private fun updateCurrentLanguageDisplay() {
        val currentLanguage = LanguageSwitchUtils.getCurrentLanguage(this)
        val languageDisplayName = LanguageSwitchUtils.getLanguageDisplayName(this, currentLanguage)
        findViewById<TextView>(R.id.tv_current_language).setText(languageDisplayName)
    }

    /**
     * Adds the sizes of the internal files directory, the internal cache directory and the
     * external cache directory. A total of zero or less shows "0KB" instead of a formatted size.
     */
    private fun calculateCacheSize() {
        var cacheSize = 0L
        cacheSize += FileUtil.getDirSize(filesDir)
        cacheSize += FileUtil.getDirSize(cacheDir)
        cacheSize += FileUtil.getDirSize(MethodsCompat.getExternalCacheDir(this))
        val fileSize = if (cacheSize > 0) FileUtil.formatFileSize(cacheSize) else "0KB"
        // 把计算后的缓存数据显示在界面上
        findViewById<TextView>(R.id.tv_cache).setText(fileSize)
    }


    /**
     * 退出登录

     * @param isLogOff 是否是注销操作触发
     */
    private fun logout(isLogOff: Boolean) {
        // Exceptions thrown by the AccountHelper.logout call are only logged. The callback resets
        // the cache label, posts LoginEvent(false) for other listeners, shows a toast and hides
        // the logout button.
        try {
            AccountHelper.logout(findViewById(R.id.bt_logout)) {
                findViewById<TextView>(R.id.tv_cache).setText("0KB")
                // 通知登录状态变化
                EventBus.getDefault().post(LoginEvent(false))
                // 提示
                SimplexToast.show(getString(if (isLogOff) R.string.msg_logoff_success else R.string.msg_logout_success))
                // 隐藏退出按钮
                findViewById<QMUIRoundButton>(R.id.bt_logout).visibility = View.GONE
            }
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    private fun logoffDialog() {
        // Confirming shows a progress dialog and asks the server to delete the account. The local
        // logout waits for logOffData, so cancelling or a request that never emits leaves the user
        // logged in.
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle(getString(R.string.dialog_title_warm_tip))
            .setMessage(getString(R.string.msg_confirm_logoff))
            .addAction(getString(R.string.action_cancel)) { dialog, _ -> dialog.dismiss() }
            .addAction(0, getString(R.string.action_confirm), QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                showProgressDialog()
                mViewModel.logoff()
                dialog.dismiss()
            }
            .create(currentDialogStyle).show()
    }

    private fun logoutDialog() {
        // Unlike account deletion, confirming here logs out locally with no server call.
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle(getString(R.string.dialog_title_warm_tip))
            .setMessage(getString(R.string.msg_confirm_logout))
            .addAction(getString(R.string.action_cancel)) { dialog, _ -> dialog.dismiss() }
            .addAction(0, getString(R.string.action_confirm), QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, _ ->
                logout(false)
                dialog.dismiss()
            }
            .create(currentDialogStyle).show()
    }

    private fun wechatBind() {
        // The callback result is used from runOnUiThread, so the progress dialog and the request
        // start on the main thread.
        MobUtils.login(1) {
            runOnUiThread {
                showProgressDialog()
                // The request body is a multipart form that combines the third-party profile with
                // the current userId and token. The result returns through the wechatData
                // observer.
                mViewModel.wechatBind(MultipartBody.Builder().run {
                    setType(MultipartBody.FORM)
                    // A third-party field the account lacks is sent empty.
                    addFormDataPart("userName", it.nickname.orEmpty())
                    addFormDataPart("photoUrl", it.headPic.orEmpty())
                    addFormDataPart("openids", it.openid.orEmpty())
                    addFormDataPart("unionid", it.unionid.orEmpty())
                    addFormDataPart("userId", AccountHelper.getUserId())
                    addFormDataPart("token", AccountHelper.getToken())
                    build()
                })
            }
        }
    }

    /**
     * The result arrives through the same wechatData observer as binding, where a null or empty
     * value switches the label to unbound.
     */
    private fun wechatUnBind() {
        showProgressDialog()
        mViewModel.wechatUnBind()
    }

    override fun providerVMClass(): Class<MainViewModel>? = MainViewModel::class.java
    /**
     * Created on first use, which happens only after a language has been chosen, from the
     * application instance rather than this activity.
     */
    val dao by lazy { AppDatabase.getInstance(SmgApp.getInstance()).newsChannelDao() }
}
