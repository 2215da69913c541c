/*
 * Runs the startup screen. It asks LaunchViewModel for the market state of the current version
 * code, then after a half-second wait either shows a consent dialog or goes straight to the main
 * screen. initWidget decides first-run status before initData starts the check. The marketData
 * observer and the market-check error path both end in checkVersion. Agreeing to the dialog, or
 * skipping it, goes through redirectTo, which stores the current version code so later launches of
 * the same version skip the dialog, then starts MainActivity and finishes.
 */
package com.milavel.app.shumagang.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.main.viewmodel.LaunchViewModel
import com.milavel.base.basic.BaseApplication
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.MARKET_CHECKED
import com.milavel.base.bean.PrivacyPolicy
import com.milavel.base.bean.BASE_URL
import com.milavel.base.bean.UserAgreement
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.MobUtils
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.TDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LaunchActivity : BaseVMActivity<LaunchViewModel>() {

    /**
     * True when this version code has not yet been accepted; it is set in initWidget and read in
     * checkVersion.
     */
    private var mFirst = false
    private val mHighLightColor = Color.parseColor("#4DD4C5")

    override fun initWindow() {
        // Sets the shared base URL during window setup, ahead of the view model request that
        // initData starts.
        super.initWindow()
        BASE_URL = "https://api.example/"
    }

    override fun initData() {
        super.initData()
        // Sends the version code as a string; the result arrives through marketData in
        // startObserve or through onError.
        mViewModel.checkState(TDevice.getVersionCode(this).toString())
    }

    @SuppressLint("CheckResult")
    fun popDialog() {
        val title = getString(R.string.dialog_service_agreement_message)
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle(getString(R.string.dialog_title_service_agreement))
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .setMessage(generateSp(title))
            .addAction(getString(R.string.action_not_use)) { _, _ ->
                finish()
            }
            .addAction(
                0, getString(R.string.action_agree), QMUIDialogAction.ACTION_PROP_NEGATIVE
            ) { dialog: QMUIDialog, index: Int ->
                redirectTo()
                dialog.dismiss()
            }.create(currentDialogStyle).show()
    }

    /**
     * Writes the current version code under first_install, which initWidget compares on the next
     * launch, then runs the account and Mob setup that waits for this point.
     */
    private fun setNew() {
        SharedPreferencesHelper.set(
            BaseApplication.mInstance, "first_install", TDevice.getVersionCode(BaseApplication.mInstance)
        )
        AccountHelper.init(application)
        MobUtils.granted(BaseApplication.mInstance)
    }

    /**
     * Makes every occurrence of the bracketed agreement and policy titles a tappable, highlighted
     * span with a transparent background that opens WebActivity with the matching document.
     */
    private fun generateSp(text: String): SpannableString {
        val userAgreement = "《${getString(R.string.title_service_agreement)}》"
        val privacyPolicy = "《${getString(R.string.title_privacy_policy)}》"
        val spannableString = SpannableString(text)

        var end = 0
        while (true) {
            val start = text.indexOf(userAgreement, end)
            if (start <= -1) break
            // Searching again from the end of the last match moves past it; for a title of length
            // 6 found at 5, the span covers 5 to 11 and the next search starts at 11.
            end = start + userAgreement.length
            spannableString.setSpan(object : QMUITouchableSpan(
                mHighLightColor, mHighLightColor, Color.parseColor("#00000000"), Color.parseColor("#00000000")
            ) {
                override fun onSpanClick(widget: View) {
                    startActivity(
                        Intent(this@LaunchActivity, WebActivity::class.java).putExtra(
                            "param", WebActivity.Params(
                                getString(R.string.title_service_agreement),
                                UserAgreement()
                            )
                        )
                    )
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        // Resets the search position so the policy titles are found from the start of the text.
        end = 0
        while (true) {
            val start = text.indexOf(privacyPolicy, end)
            if (start <= -1) break
            end = start + privacyPolicy.length
            spannableString.setSpan(object : QMUITouchableSpan(
                mHighLightColor, mHighLightColor, Color.parseColor("#00000000"), Color.parseColor("#00000000")
            ) {
                override fun onSpanClick(widget: View) {
                    startActivity(
                        Intent(this@LaunchActivity, WebActivity::class.java).putExtra(
                            "param", WebActivity.Params(
                                getString(R.string.title_privacy_policy),
                                PrivacyPolicy()
                            )
                        )
                    )
                }
            }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    override fun initWidget() {
        super.initWidget()

        // The missing key reads as -1, so a fresh install counts as first. A stored 12 with
        // current 13 gives true after an upgrade, while a stored 13 with current 13 gives false.
        mFirst = SharedPreferencesHelper.get(
            BaseApplication.mInstance, "first_install", -1
        ) < TDevice.getVersionCode(BaseApplication.mInstance)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            marketData.observe(this@LaunchActivity) {
                // Only status "2" marks the market check as passed; any other status stores false,
                // and the version check runs either way.
                MARKET_CHECKED = it.status == "2"
                checkVersion()
            }
        }
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        when (error.type) {
            // A failed market check still continues to the version check so startup is not
            // blocked; other error types stop here.
            LaunchViewModel.TYPE_CHECK_MARKET -> {
                checkVersion()
            }
        }
    }

    private fun checkVersion() {
        // Waits 500 ms on the IO dispatcher; only popDialog is switched to the main dispatcher,
        // while redirectTo is called from this coroutine directly.
        launch(Dispatchers.IO) {
            delay(500)
            if (mFirst) {
                withContext(Dispatchers.Main) {
                    popDialog()
                }
            } else {
                redirectTo()
            }
        }
    }

    private fun redirectTo() {
        // setNew runs before MainActivity starts, so the version is recorded and setup is done
        // first; finish then removes this screen from the back stack.
        setNew()
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun getContentView() = R.layout.app_start

    override fun providerVMClass() = LaunchViewModel::class.java
}
