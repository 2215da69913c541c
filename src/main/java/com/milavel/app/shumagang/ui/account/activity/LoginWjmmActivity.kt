/*
 * Password-reset screen in two steps, shown by swapping two layout Groups. Step one takes the
 * phone and an SMS code, and step two takes the new password twice. Each step has its own watcher
 * that enables only that step's button, and onBackPressed returns from step two to step one. The
 * SMS request uses the tag-and-timer throttle, with mTimer built before the call and started by
 * the smsData observer. commit validates the passwords locally and posts them through
 * LoginViewModel.findPwd, and the findData observer closes the screen with RESULT_OK.
 */
package com.milavel.app.shumagang.ui.account.activity

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Group

import com.aibaotong.app.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.ui.account.viewmodel.LoginViewModel
import com.milavel.base.utils.StringUtils

import okhttp3.MultipartBody

/**
 * 忘记密码
 */
class LoginWjmmActivity : AccountBaseActivity<LoginViewModel>(), View.OnClickListener {

    /**
     * Created in getSmsCode, started by the smsData observer and cancelled in onDestroy.
     */
    private var mTimer: CountDownTimer? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_sms -> getSmsCode()
            R.id.bt_next -> next()
            R.id.bt_commit -> commit()
        }
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).run {
            setTitle(getString(R.string.title_forget_password))
            addLeftBackImageButton().setOnClickListener { this@LoginWjmmActivity.finish() }
        }

        findViewById<View>(R.id.bt_sms).setOnClickListener(this)
        findViewById<Button>(R.id.bt_next).setOnClickListener(this)
        findViewById<Button>(R.id.bt_commit).setOnClickListener(this)

        // Step-one watcher: edits to the phone or code fields recheck only bt_next.
        val mWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkEnable()
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(mWatcher)
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(mWatcher)

        // Step-two watcher, kept separate so that password edits toggle only bt_commit.
        val mPwdWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                checkPwdEnable()
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        findViewById<EditText>(R.id.et_pwd).addTextChangedListener(mPwdWatcher)
        findViewById<EditText>(R.id.et_ok_pwd).addTextChangedListener(mPwdWatcher)
    }

    private fun checkEnable() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        // After trimming, the phone must be non-empty and pass StringUtils.isValidPhone, and the
        // code must be non-empty.
        val enable = phone.isNotEmpty() && StringUtils.isValidPhone(phone) && sms.isNotEmpty()
        findViewById<Button>(R.id.bt_next).setEnabled(enable)
    }

    private fun checkPwdEnable() {
        val pwd = findViewById<EditText>(R.id.et_pwd).text.toString().trim()
        val okPwd = findViewById<EditText>(R.id.et_ok_pwd).text.toString().trim()
        // Only emptiness is checked here; length and match are checked in commit. A 3-character
        // password therefore still enables the button and is rejected on tap.
        val enable = pwd.isNotEmpty() && okPwd.isNotEmpty()
        findViewById<Button>(R.id.bt_commit).setEnabled(enable)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            //找回密码
            findData.observe(this@LoginWjmmActivity) {
                dismissProgressDialog()
                // Any emission counts as success; the value itself is not inspected.
                logSucceed()
            }

            //短信
            smsData.observe(this@LoginWjmmActivity) {
                dismissProgressDialog()
                Toast.makeText(
                    this@LoginWjmmActivity,
                    getString(R.string.msg_sms_sent_success),
                    Toast.LENGTH_SHORT
                ).show()
                // The countdown begins only once a send is reported, while the tag already blocks
                // repeat taps.
                mTimer?.start()
                findViewById<EditText>(R.id.et_sms).requestFocus()
            }
        }
    }

    override fun onDestroy() {
        // Cancelling keeps pending ticks from touching the views of a destroyed screen.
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

        // A null tag means no countdown is pending. It is set before the request, so a second tap
        // gets the calm-down toast rather than another request.
        if (findViewById<TextView>(R.id.bt_sms).tag == null) {
            findViewById<TextView>(R.id.bt_sms).tag = true
            mTimer = object : CountDownTimer(60000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds are shown by truncation: 12,900 ms remaining displays as 12.
                    findViewById<TextView>(R.id.bt_sms).text =
                        getString(
                            R.string.action_get_sms_code_countdown,
                            (millisUntilFinished / 1000).toInt()
                        )
                }

                override fun onFinish() {
                    // The tag is cleared only here, which re-enables requesting a code.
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

    /**
     * Switches steps without revalidating, since bt_next is enabled only after checkEnable passes.
     * The hidden step-one fields keep their values for commit.
     */
    private fun next() {
        //Step one
        findViewById<Group>(R.id.group_one).visibility = View.GONE

        //Step two
        findViewById<Group>(R.id.group_two).visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        //设置后页面可回退
        if (findViewById<Group>(R.id.group_two).visibility == View.VISIBLE) {
            findViewById<Group>(R.id.group_one).visibility = View.VISIBLE
            findViewById<Group>(R.id.group_two).visibility = View.GONE
            return
        }
        super.onBackPressed()
    }

    /**
     * Phone and code are read from the hidden step-one fields, which stay filled after next().
     */
    private fun commit() {
        //手机号
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        //验证码
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        //密码
        val pwd = findViewById<EditText>(R.id.et_pwd).text.toString().trim()
        //确认密码
        val okPwd = findViewById<EditText>(R.id.et_ok_pwd).text.toString().trim()

        // Checks run in this order and stop at the first failure, focusing the field at fault:
        // empty password, length, empty confirmation, mismatch.
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(
                this,
                getString(R.string.msg_input_password_first),
                Toast.LENGTH_SHORT
            ).show()
            findViewById<EditText>(R.id.et_pwd).requestFocus()
            return
        }

        // The accepted trimmed length is 6 to 16 inclusive: 5 characters fail, 6 and 16 pass, and
        // 17 fails.
        if (pwd.length > 16 || pwd.length < 6) {
            Toast.makeText(
                this,
                getString(R.string.msg_password_format_error),
                Toast.LENGTH_SHORT
            ).show()
            findViewById<EditText>(R.id.et_pwd).requestFocus()
            return
        }

        if (TextUtils.isEmpty(okPwd)) {
            Toast.makeText(
                this,
                getString(R.string.hint_confirm_password),
                Toast.LENGTH_SHORT
            ).show()
            findViewById<EditText>(R.id.et_ok_pwd).requestFocus()
            return
        }

        // Both values were trimmed, so trailing spaces on only one side do not cause a mismatch.
        if (pwd != okPwd) {
            Toast.makeText(
                this,
                getString(R.string.msg_password_mismatch),
                Toast.LENGTH_SHORT
            ).show()
            findViewById<EditText>(R.id.et_ok_pwd).requestFocus()
            return
        }

        // The password part carries the result of StringUtils.hashKeyForDisk rather than the typed
        // text, and the confirmation is not sent.
        val pBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("tel", phone)
            .addFormDataPart("yzm", sms)
            .addFormDataPart("password", StringUtils.hashKeyForDisk(pwd))
        showProgressDialog()
        mViewModel.findPwd(pBuilder.build())
    }

    private fun logSucceed() {
        Toast.makeText(
            this,
            getString(R.string.msg_password_reset_success),
            Toast.LENGTH_SHORT
        ).show()
        // RESULT_OK is set before finish so that the caller receives it when this screen closes.
        setResult(RESULT_OK)
        finish()
    }

    override fun getContentView() = R.layout.activity_login_wjmm
    override fun providerVMClass() = LoginViewModel::class.java
}
