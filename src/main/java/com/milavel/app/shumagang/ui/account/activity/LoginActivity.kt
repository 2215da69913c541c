/*
 * Runs a phone login screen with two modes, SMS code or password, chosen by the two tab labels
 * that set `type`. A shared text watcher recomputes whether the submit button is enabled. `login`
 * checks the agreement checkbox, the phone number and the current mode's field, then sends a
 * multipart form through `LoginViewModel`. Results come back on LiveData observed in
 * `startObserve`; a successful `AccountHelper.login` posts a `LoginEvent`, saves the phone and
 * sets `RESULT_OK`. The SMS countdown is created on tap but only started when `smsData` emits, and
 * WeChat login builds its form from the `MobUtils` callback.
 */
package com.milavel.app.shumagang.ui.account.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.lifecycle.Observer

import com.qmuiteam.qmui.span.QMUITouchableSpan
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.ui.account.bean.LoginEvent
import com.milavel.app.shumagang.ui.account.viewmodel.LoginViewModel
import com.milavel.base.bean.PrivacyPolicy
import com.milavel.base.bean.UserAgreement
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.MobUtils
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil

import kotlinx.android.synthetic.main.activity_login.*

import okhttp3.MultipartBody

import org.greenrobot.eventbus.EventBus

class LoginActivity : AccountBaseActivity<LoginViewModel>() {
    /**
     * Holds the checkbox state captured at the start of `login`.
     */
    var isChecked = false
    /**
     * 倒计时
     */
    private var mTimer: CountDownTimer? = null
    /**
     * Used as both the normal and pressed text colour of the clickable agreement spans.
     */
    private val mHighLightColor = Color.parseColor("#FF0685F8")
    /**
     * 1 means SMS-code login and 2 means password login; `isEnableInfo` and `login` both branch on
     * it.
     */
    var type = 1

    override fun getContentView(): Int {
        return R.layout.activity_login
    }

    override fun providerVMClass() = LoginViewModel::class.java


    override fun initWidget() {
        super.initWidget()
        // Restores the phone number that `holdAccount` stored after an earlier successful login.
        val phone = SharedPreferencesHelper.get(this, SP_PHONE, "")
        if (phone.isNotEmpty()) {
            et_phone.setText(phone)
        }
        // The SMS tab enlarges and darkens its own label, underlines it, and hides the password
        // field and the forgot-password link. It then rechecks the button, because the required
        // field has changed.
        tv_login_sms.setOnClickListener {
            tv_login_sms.textSize = 24f
            tv_login_sms.setTextColor(Color.parseColor("#FF333333"))
            xian_sms.visibility = View.VISIBLE
            tv_login_pass.textSize = 18f
            tv_login_pass.setTextColor(Color.parseColor("#FF888888"))
            xian_pass.visibility = View.INVISIBLE
            et_pass.visibility = View.GONE
            tv_wjmm.visibility = View.GONE
            type = 1
            isEnableInfo()
        }

        // Mirror of the SMS tab: shows the password field and the forgot-password link, then
        // rechecks the button for the new mode.
        tv_login_pass.setOnClickListener {
            tv_login_sms.textSize = 18f
            tv_login_sms.setTextColor(Color.parseColor("#FF888888"))
            xian_sms.visibility = View.INVISIBLE
            tv_login_pass.textSize = 24f
            tv_login_pass.setTextColor(Color.parseColor("#FF333333"))
            xian_pass.visibility = View.VISIBLE
            et_pass.visibility = View.VISIBLE
            tv_wjmm.visibility = View.VISIBLE
            type = 2
            isEnableInfo()
        }
        // Without LinkMovementMethod the touchable spans built by `getProtocol` would not receive
        // clicks.
        tv_protocol.movementMethod = LinkMovementMethod.getInstance()
        tv_protocol.text = getProtocol()
        // One watcher serves all three inputs, so any edit re-runs the enable check.
        val editListener = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                this@LoginActivity.isEnableInfo()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        }
        et_phone.addTextChangedListener(editListener)
        et_sms.addTextChangedListener(editListener)
        et_pass.addTextChangedListener(editListener)
        bt_sms.setOnClickListener {
            getSmsCode()
        }
        bt_commit.setOnClickListener {
            login()
        }
        bt_wechat.setOnClickListener {
            wechatLogin()
        }
        tv_wjmm.setOnClickListener {
            startActivity(Intent(this, LoginWjmmActivity::class.java))
        }
    }

    /**
     * Enables submit only when the trimmed phone is non-empty and valid and the current mode's
     * field is non-empty. For example, with type 2, a valid phone and a password of "  ", the
     * password trims to empty and the button stays disabled. The agreement checkbox is not checked
     * here.
     */
    private fun isEnableInfo() {
        val phone = et_phone.text.toString().trim()
        val sms = et_sms.text.toString().trim()
        val pass = et_pass.text.toString().trim()
        val isEnable = phone.isNotEmpty() && StringUtils.isValidPhone(phone) && if (type == 1) sms.isNotEmpty() else pass.isNotEmpty()
        bt_commit.isEnabled = isEnable
    }

    /**
     * Makes every occurrence of the two title strings inside the full agreement sentence
     * clickable, each opening `WebActivity` on the matching page.
     */
    private fun getProtocol(): SpannableString {
        val protocolText = getString(R.string.login_agreement_full)
        val serviceAgreement = getString(R.string.user_service_agreement)
        val privacyPolicy = getString(R.string.privacy_policy_title)
        val spanStr = SpannableString(protocolText)
        var index = 0
        do {
            // Searching from `index` and then skipping past each match means an occurrence is
            // never found twice. For example, a match at 5 of length 6 gets the span 5..11, and
            // the next search starts at 11. The loop ends when indexOf returns -1.
            index = protocolText.indexOf(serviceAgreement, index)
            if (index > -1) {
                // each occurrence gets its own span, a reused span would only keep the last range
                val listenerServiceAgreement = object : QMUITouchableSpan(mHighLightColor, mHighLightColor,
                        Color.parseColor("#00000000"), Color.parseColor("#00000000")) {
                    override fun onSpanClick(widget: View) {
                        WebActivity.show(this@LoginActivity, WebActivity.Params(getString(R.string.service_agreement_page_title), UserAgreement()))
                    }
                }
                // INCLUSIVE_EXCLUSIVE makes text inserted at the start join the span, but not text
                // inserted at the end.
                spanStr.setSpan(listenerServiceAgreement, index, index + serviceAgreement.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                index += serviceAgreement.length
            }
        } while (index > -1)
        // Resets the cursor so the privacy-policy pass scans the whole text from the start.
        index = 0
        do {
            index = protocolText.indexOf(privacyPolicy, index)
            if (index > -1) {
                val listenerPrivacyPolicy = object : QMUITouchableSpan(mHighLightColor, mHighLightColor,
                        Color.parseColor("#00000000"), Color.parseColor("#00000000")) {
                    override fun onSpanClick(widget: View) {
                        WebActivity.show(this@LoginActivity, WebActivity.Params(getString(R.string.privacy_policy_page_title), PrivacyPolicy()))
                    }
                }
                spanStr.setSpan(listenerPrivacyPolicy, index, index + privacyPolicy.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                index += privacyPolicy.length
            }
        } while (index > -1)
        return spanStr
    }

    override fun startObserve() {
        super.startObserve()
        // The countdown prepared in `getSmsCode` only starts here, once the view model reports
        // that the code was sent.
        mViewModel.smsData.observe(this, Observer {
            mTimer?.start()
            dismissProgressDialog()
            et_sms.requestFocus()
            ToastUtil.show(getString(R.string.msg_sms_sent_success))
        })

        mViewModel.userData.observe(this, Observer {
            dismissProgressDialog()
            // `AccountHelper.login` returns whether the account was accepted. Only on true does
            // the success path run.
            if (AccountHelper.login(it))
                logSucceed()
            else
                ToastUtil.show(getString(R.string.msg_login_failed))
        })

        mViewModel.wechatData.observe(this, Observer {
            dismissProgressDialog()
            // A WeChat user with a phone number logs in at once. Otherwise the user's id is passed
            // as "param" to the binding screen.
            if (!TextUtils.isEmpty(it.tel)) {
                if (AccountHelper.login(it))
                    logSucceed()
                else
                    ToastUtil.show(getString(R.string.msg_login_failed))
            } else {
                // no bound phone number yet, continue with binding
                startActivity(Intent(this, LoginWechatActivity::class.java).putExtra("param", it.id))
            }
        })
    }

    override fun onDestroy() {
        // Stops the countdown so its ticks no longer update `bt_sms` after the activity is gone.
        mTimer?.cancel()
        super.onDestroy()
    }

    private fun getSmsCode() {
        val phone = et_phone.text.toString()
        if (!StringUtils.isValidPhone(phone)) {
            ToastUtil.show(getString(R.string.msg_invalid_phone_format))
            et_phone.requestFocus()
            return
        }
        // The button tag works as a lock: null means no countdown is pending. It is set before the
        // request and cleared in `onFinish`, so a second tap in that time only shows a toast.
        if (bt_sms.tag == null) {
            bt_sms.tag = true
            // Sixty seconds with one-second ticks. The label shows whole seconds by integer
            // division, so 42500 ms remaining reads "42s".
            mTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    bt_sms.text = String.format("%d%s", millisUntilFinished / 1000, "s")
                }

                override fun onFinish() {
                    bt_sms.tag = null
                    bt_sms.text = getString(R.string.action_get_sms_code)
                }
            }
            requestSms(phone)
        } else {
            ToastUtil.show(getString(R.string.msg_calm_down))
        }
    }

    private fun requestSms(phone: String) {
        showProgressDialog()
        mViewModel.getSms(phone)
    }

    /**
     * Checks run in order: agreement, phone present, phone format, then the field for the current
     * mode. The first failure focuses its field, shows a toast and returns before any progress
     * dialog appears.
     */
    private fun login() {
        isChecked = checkbox.isChecked
        if (!isChecked) {
            popDialog()
            return
        }
        val phone = et_phone.text.toString().trim()
        val sms = et_sms.text.toString().trim()
        val pass = et_pass.text.toString().trim()
        if (phone.isEmpty()) {
            et_phone.requestFocus()
            ToastUtil.show(getString(R.string.msg_input_phone_first))
            return
        }
        if (!StringUtils.isValidPhone(phone)) {
            et_phone.requestFocus()
            ToastUtil.show(getString(R.string.msg_invalid_phone_format))
            return
        }
        if (type == 1) {
            if (sms.isEmpty()) {
                et_sms.requestFocus()
                ToastUtil.show(getString(R.string.msg_input_sms_code_first))
                return
            }
        }
        if (type == 2) {
            if (pass.isEmpty()) {
                et_pass.requestFocus()
                ToastUtil.show(getString(R.string.msg_input_password_first))
                return
            }
        }
        showProgressDialog()

        // Every form carries "tel". SMS mode adds "yzm" and password mode adds "password".
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("tel", phone)
        if (type == 1) { //短信登陆
            builder.addFormDataPart("yzm", sms)
        } else {//密码登录
            // The password is passed through `StringUtils.hashKeyForDisk`, so the plain text is
            // not put in the form.
            val passq = StringUtils.hashKeyForDisk(pass)
            builder.addFormDataPart("password", passq)
        }
        mViewModel.login(builder.build())
    }

    private fun logSucceed() {
        ToastUtil.show(getString(R.string.msg_login_success))
        // Other components are told about the login through EventBus, and the caller through
        // `RESULT_OK`. Then `sendLocalReceiver` runs.
        EventBus.getDefault().post(LoginEvent(true))
        holdAccount()
        setResult(Activity.RESULT_OK)
        sendLocalReceiver()
    }

    private fun holdAccount() {
        val phone = et_phone.text.toString().trim()
        // Saves the trimmed phone under `SP_PHONE`; `initWidget` fills the field from it next
        // time.
        SharedPreferencesHelper.set(this, SP_PHONE, phone)
    }

    /**
     * Agreeing only ticks the checkbox and closes the dialog. The user has to tap login or WeChat
     * again.
     */
    private fun popDialog() {
        QMUIDialog.MessageDialogBuilder(this)
                .setTitle(getString(R.string.dialog_title_warm_tip))
                .setMessage(getString(R.string.dialog_agreement_message))
                .addAction(getString(R.string.action_cancel)) { dialog, index -> dialog.dismiss() }
                .addAction(0, getString(R.string.action_agree), QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, i ->
                    checkbox.isChecked = true
                    dialog.dismiss()
                }.create(currentDialogStyle).show()
    }

    private fun wechatLogin() {
        if (!checkbox.isChecked) {
            popDialog()
        } else {
            // The form is built and the progress dialog shown on the UI thread through
            // `runOnUiThread`. Null profile fields are sent as empty strings.
            MobUtils.login(1) {
                runOnUiThread {
                    showProgressDialog()
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    builder.addFormDataPart("userName", it.nickname.orEmpty())
                    builder.addFormDataPart("photoUrl", it.headPic.orEmpty())
                    builder.addFormDataPart("openids", it.openid.orEmpty())
                    builder.addFormDataPart("unionid", it.unionid.orEmpty())
                    mViewModel.wechatLogin(builder.build())
                }
            }
        }
    }

    companion object {
        /**
         * SharedPreferences key for the last phone number that logged in.
         */
        const val SP_PHONE = "SP_PHONE"
    }
}
