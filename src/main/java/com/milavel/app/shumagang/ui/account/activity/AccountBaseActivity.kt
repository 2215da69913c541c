package com.milavel.app.shumagang.ui.account.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.account.viewmodel.LoginViewModel
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.ErrorBean

/**
 * Base of the account screens (login, WeChat bind, forgotten password). Each one listens for a
 * local broadcast, so one successful login closes every account screen still open.
 */
abstract class AccountBaseActivity<VM : BaseViewModel> : BaseVMActivity<VM>() {

    companion object {
        /**
         * Sent and received only through LocalBroadcastManager, so the action never leaves this
         * process.
         */
        const val ACTION_ACCOUNT_FINISH = "com.milavel.app.shumagang.ACCOUNT_FINISH"
    }

    /**
     * The sender receives its own broadcast too, so the screen that calls sendLocalReceiver closes
     * along with the others.
     */
    private val mFinishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate and removed in onDestroy, so a screen stopped in the back stack
        // still receives the broadcast and finishes.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mFinishReceiver, IntentFilter(ACTION_ACCOUNT_FINISH))
    }

    override fun onDestroy() {
        // Must stay paired with the registration in onCreate, or the destroyed activity stays
        // registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFinishReceiver)
        super.onDestroy()
    }

    override fun onError(error: ErrorBean) {
        super.onError(error)
        // A failed code request starts no countdown, so the code button is freed for another try.
        if (error.type == LoginViewModel.TYPE_SMS) findViewById<View>(R.id.bt_sms)?.tag = null
    }

    /**
     * 登录成功后关闭所有账号页面
     */
    protected fun sendLocalReceiver() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(ACTION_ACCOUNT_FINISH))
    }
}
