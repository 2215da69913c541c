/*
 * Collects a contact name, phone number and industry for the record whose id arrives under the
 * "param" extra, then submits them through MerchantSeeViewModel. The id is read in initBundle, and
 * the screen refuses to open without it. Tapping the commit button validates the fields, builds a
 * multipart form, shows a progress dialog and calls the view model. When resultData emits, the
 * observer closes that dialog, shows a toast and finishes the screen.
 */
package com.milavel.app.shumagang.ui.merchant.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.merchant.viewmodel.MerchantSeeViewModel
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.SimplexToast
import okhttp3.MultipartBody

class MerchantSeeActivity : BaseVMActivity<MerchantSeeViewModel>() {

    /**
     * Assigned on every path through initBundle, which runs before any submission, and later sent
     * as the proId form field.
     */
    private lateinit var mId: String

    override fun initBundle(bundle: Bundle?): Boolean {
        mId = bundle?.getString("param") ?: ""
        // A missing or empty extra returns false here instead of delegating to super.
        if (mId.isEmpty()) {
            ToastUtil.show(getString(R.string.msg_missing_parameter_simple))
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).apply {
            setTitle(getString(R.string.title_appointment_view))
            addLeftBackImageButton().apply {
                DrawableCompat.setTint(this.drawable, Color.parseColor("#555555"))
                setOnClickListener {
                    finish()
                }
            }
        }
        findViewById<QMUIRoundButton>(R.id.bt_commit).apply {
            setOnClickListener {
                commit()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Every emission counts as success: it closes the dialog opened in commit, toasts and
        // leaves the screen.
        mViewModel.resultData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show(getString(R.string.msg_apply_submitted))
            finish()
        }
    }

    /**
     * Values are trimmed, so whitespace-only input counts as empty. Checks run name, then phone
     * presence, then phone format, then industry, and the first failure focuses that field and
     * stops.
     */
    private fun commit() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val industry = findViewById<EditText>(R.id.et_industry).text.toString().trim()

        if (TextUtils.isEmpty(name)) {
            findViewById<EditText>(R.id.et_name).requestFocus()
            SimplexToast.show(getString(R.string.msg_please_input_name))
            return
        }
        if (TextUtils.isEmpty(phone)) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            SimplexToast.show(getString(R.string.msg_please_input_phone))
            return
        }
        if (!StringUtils.isValidPhone(phone)) {
            SimplexToast.show(getString(R.string.msg_please_input_valid_phone))
            findViewById<EditText>(R.id.et_phone).requestFocus()
            return
        }
        if (TextUtils.isEmpty(industry)) {
            SimplexToast.show(getString(R.string.msg_please_input_industry))
            findViewById<EditText>(R.id.et_industry).requestFocus()
            return
        }
        // The industry text is sent as unitName, name as linkMan and phone as linkPhone. Every
        // submission carries the fixed flag "3".
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        with(builder) {
            addFormDataPart("unitName", industry)
            addFormDataPart("linkMan", name)
            addFormDataPart("linkPhone", phone)
            addFormDataPart("flag", "3")
            addFormDataPart("proId", mId)
        }
        // The dialog is shown only once all checks pass and is dismissed only by the resultData
        // observer.
        showProgressDialog()
        mViewModel.commit(builder.build())
    }

    override fun getContentView(): Int {
        return R.layout.activity_apply_see
    }

    override fun providerVMClass(): Class<MerchantSeeViewModel> {
        return MerchantSeeViewModel::class.java
    }

    companion object {
        /**
         * Stores the id under "param", the key that initBundle reads.
         */
        fun show(context: Context, id: String) {
            Intent(context, MerchantSeeActivity::class.java).apply {
                putExtra("param", id)
            }.also {
                context.startActivity(it)
            }
        }
    }
}
