/*
 * Screen that links a phone number to a user ID taken from the launch bundle. The user requests an
 * SMS code, enters it, and the phone, code and ID are posted as a multipart form through
 * LoginViewModel. initBundle requires a non-empty ID, initWidget wires the buttons and watchers,
 * and startObserve reacts to the view model's SMS and bind results. The SMS button's view tag and
 * mTimer form a 60-second throttle: getSmsCode sets the tag and builds the timer, the SMS observer
 * starts it, and onFinish clears the tag.
 */
package com.milavel.app.shumagang.ui.account.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.aibaotong.app.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.ui.account.bean.LoginEvent
import com.milavel.app.shumagang.ui.account.viewmodel.LoginViewModel
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus

class LoginWechatActivity : AccountBaseActivity<LoginViewModel>(), View.OnClickListener {
    /**
     * Built in getSmsCode before the request is sent, started only by the smsData observer, and
     * cancelled in onDestroy.
     */
    private var mTimer: CountDownTimer? = null

    /**
     * Filled from the bundle's "param" key and sent as the userId form field in commit.
     */
    var userId = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_sms -> getSmsCode()
            R.id.bt_commit -> commit()
        }
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle and a missing key both give an empty string, so the check below covers
        // both cases.
        userId = bundle?.getString("param", "") ?: ""
        // An empty ID shows a toast and returns false without calling super.
        return if (userId.isEmpty()) {
            SimpleToast.show("ID IS NULL")
            false
        } else super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).run {
            setTitle(getString(R.string.title_wechat_login))
            addLeftBackImageButton().setOnClickListener { this@LoginWechatActivity.finish() }
        }

        findViewById<View>(R.id.bt_sms).setOnClickListener(this)
        findViewById<Button>(R.id.bt_commit).setOnClickListener(this)

        // One watcher is shared by the phone and code fields, so an edit to either field rechecks
        // the commit button.
        val mWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkEnable()
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(mWatcher)
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(mWatcher)
    }

    private fun checkEnable() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        // Both fields are trimmed first, so a code field holding only spaces counts as empty and
        // keeps commit disabled even when the phone is valid.
        val enable = phone.isNotEmpty() && StringUtils.isValidPhone(phone) && sms.isNotEmpty()
        findViewById<Button>(R.id.bt_commit).setEnabled(enable)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            //短信
            smsData.observe(this@LoginWechatActivity) {
                dismissProgressDialog()
                Toast.makeText(
                    this@LoginWechatActivity,
                    getString(R.string.msg_sms_sent_success),
                    Toast.LENGTH_SHORT
                ).show()
                // The countdown starts only after a reported send, but the tag set in getSmsCode
                // already blocks repeat taps before then.
                mTimer?.start()
                findViewById<EditText>(R.id.et_sms).requestFocus()
            }

            //登录
            wechatBindData.observe(this@LoginWechatActivity) {
                dismissProgressDialog()
                // Success depends on AccountHelper.login accepting the returned data, not on the
                // emission alone.
                if (AccountHelper.login(it)) logSucceed() else ToastUtil.show(getString(R.string.msg_login_failed))
            }
        }
    }

    override fun onDestroy() {
        // Cancelling stops onTick from writing to the button of a destroyed screen.
        mTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 获取验证码
     */
    private fun getSmsCode() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(
                this,
                getString(R.string.msg_input_phone_first),
                Toast.LENGTH_SHORT
            ).show()
            findViewById<EditText>(R.id.et_phone).requestFocus()
            return
        }

        if (!StringUtils.isValidPhone(phone)) {
            Toast.makeText(
                this,
                getString(R.string.msg_invalid_phone_format),
                Toast.LENGTH_SHORT
            ).show()
            findViewById<EditText>(R.id.et_phone).requestFocus()
            return
        }

        // The button tag is the throttle flag. Null means no countdown is pending, and it is set
        // to true before the request, so a second tap shows the calm-down toast instead of sending
        // again.
        if (findViewById<TextView>(R.id.bt_sms).tag == null) {
            findViewById<TextView>(R.id.bt_sms).tag = true
            mTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 59,400 ms left displays as 59.
                    findViewById<TextView>(R.id.bt_sms).text =
                        getString(
                            R.string.action_get_sms_code_countdown,
                            (millisUntilFinished / 1000).toInt()
                        )
                }

                override fun onFinish() {
                    // This is the only place the tag is cleared, so it is what allows a new
                    // request.
                    findViewById<TextView>(R.id.bt_sms).tag = null
                    findViewById<TextView>(R.id.bt_sms).text =
                        getString(R.string.action_get_sms_code)
                }
            }
            showProgressDialog()
            mViewModel.getSms(phone)
        } else {
            Toast.makeText(
                this,
                getString(R.string.msg_calm_down),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun commit() {
        //手机号
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        //验证码
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()

        // The phone is sent as typed while the code is trimmed.
        val pBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("tel", phone)
            .addFormDataPart("yzm", sms)
            .addFormDataPart("userId", userId)

        showProgressDialog()
        mViewModel.wechatBindMobile(pBuilder.build())
    }

    /**
     * 记住账号
     */
    private fun holdAccount() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        // The phone is saved trimmed, under LoginActivity's phone key.
        SharedPreferencesHelper[this, LoginActivity.SP_PHONE] = phone
    }

    /**
     * Runs in order: a toast, then LoginEvent(true) posted on the default EventBus, then the phone
     * is saved, RESULT_OK is set and sendLocalReceiver is called.
     */
    private fun logSucceed() {
        ToastUtil.show(getString(R.string.msg_login_success))
        EventBus.getDefault().post(LoginEvent(true))
        holdAccount()
        setResult(RESULT_OK)
        sendLocalReceiver()
    }

    override fun getContentView() = R.layout.activity_login_wechat
    override fun providerVMClass() = LoginViewModel::class.java
}
