/*
 * Edits one profile field, chosen by the EditParams read from the launch bundle under "param".
 * initBundle must store mParams before initWidget, which titles the top bar, puts the starting
 * value into one of two inputs and hides the other: et_nick (inside group_nick) for nickname,
 * position, company name, contact and age, et_mark for company intro and description. Save runs
 * commit, which rejects a blank input, builds a multipart form with id, isCompany and one field
 * named for the type, shows a progress dialog and calls the view model's update. When accountData
 * emits, startObserve closes the dialog, shows a toast and finishes.
 */
package com.milavel.app.shumagang.ui.user.activity

import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.drawable.DrawableCompat

import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.user.viewmodel.AccountDataViewModel
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.gone
import com.milavel.base.utils.kotlin.visible
import com.milavel.base.view.BottomLineEditText

import okhttp3.MultipartBody

class EditUserDataActivity : BaseVMActivity<AccountDataViewModel>() {

    /**
     * Accessing this before initBundle assigns it throws UninitializedPropertyAccessException, so
     * initWidget and commit both depend on initBundle having succeeded.
     */
    private lateinit var mParams: EditParams

    override fun initBundle(bundle: Bundle?): Boolean {
        // The safe cast gives null both when the key is absent and when the stored object is not
        // an EditParams, so both cases take the early exit below.
        val params = bundle?.getSerializable("param") as? EditParams
        if (params == null) {
            ToastUtil.show(getString(R.string.msg_missing_parameter))
            // Reports failure with false after a toast and skips super.initBundle entirely.
            return false
        }
        // Assigned only on the success path, before delegating to the base implementation.
        this.mParams = params
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int = R.layout.activity_edit_user_data

    /**
     * mViewModel, used in startObserve and commit, has this type through the generic parameter of
     * BaseVMActivity.
     */
    override fun providerVMClass(): Class<AccountDataViewModel> = AccountDataViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        val topBar = findViewById<QMUITopBarLayout>(R.id.topbar)
        // A when used as an expression must cover every EditType value, so adding a constant to
        // the enum requires a new title branch here.
        topBar.setTitle(
            when (mParams.type) {
                EditType.EDIT_NICK -> {
                    getString(R.string.label_nickname)
                }
                EditType.EDIT_MARK -> {
                    getString(R.string.label_company_intro)
                }
                EditType.EDIT_ZHIWU -> {
                    getString(R.string.label_position)
                }
                EditType.EDIT_COMPANY_NAME -> {
                    getString(R.string.label_company_name)
                }
                EditType.EDIT_LINK_MAN -> {
                    getString(R.string.label_contact_person)
                }
                EditType.EDIT_AGE -> {
                    getString(R.string.label_age)
                }
                EditType.EDIT_DESC -> {
                    getString(R.string.label_desc)
                }
            }
        )
        val btn = topBar.addLeftBackImageButton()
        DrawableCompat.setTint(btn.drawable, Color.parseColor("#555555"))
        btn.setOnClickListener { finish() }
        // The save button gets a generated view id instead of a layout id; its listener does
        // nothing but call commit.
        topBar.addRightTextButton(getString(R.string.action_save), QMUIViewHelper.generateViewId()).setOnClickListener {
            commit()
        }

        // Each branch must show and fill the same input that commit later reads for that type; if
        // the two blocks disagree, commit would validate and send a hidden, unfilled input.
        when (mParams.type) {
            EditType.EDIT_NICK -> {
                findViewById<AppCompatEditText>(R.id.et_nick).setText(mParams.value)
                findViewById<Group>(R.id.group_nick).visible()
                findViewById<BottomLineEditText>(R.id.et_mark).gone()
            }
            EditType.EDIT_MARK -> {
                findViewById<BottomLineEditText>(R.id.et_mark).setText(mParams.value)
                findViewById<Group>(R.id.group_nick).gone()
                findViewById<BottomLineEditText>(R.id.et_mark).visible()
            }
            EditType.EDIT_ZHIWU -> {
                findViewById<AppCompatEditText>(R.id.et_nick).hint = getString(R.string.hint_input_position)
                findViewById<AppCompatEditText>(R.id.et_nick).setText(mParams.value)
                findViewById<Group>(R.id.group_nick).visible()
                // Clears tv_nick for this type; the EDIT_NICK branch leaves tv_nick as the layout
                // defines it.
                findViewById<TextView>(R.id.tv_nick).text = ""
                findViewById<BottomLineEditText>(R.id.et_mark).gone()
            }
            EditType.EDIT_COMPANY_NAME -> {
                findViewById<AppCompatEditText>(R.id.et_nick).hint = getString(R.string.hint_input_company_name)
                findViewById<AppCompatEditText>(R.id.et_nick).setText(mParams.value)
                findViewById<Group>(R.id.group_nick).visible()
                findViewById<TextView>(R.id.tv_nick).text = ""
                findViewById<BottomLineEditText>(R.id.et_mark).gone()
            }
            EditType.EDIT_LINK_MAN -> {
                findViewById<AppCompatEditText>(R.id.et_nick).hint = getString(R.string.hint_input_contact_name)
                findViewById<AppCompatEditText>(R.id.et_nick).setText(mParams.value)
                findViewById<Group>(R.id.group_nick).visible()
                findViewById<TextView>(R.id.tv_nick).text = ""
                findViewById<BottomLineEditText>(R.id.et_mark).gone()
            }
            EditType.EDIT_AGE -> {
                findViewById<AppCompatEditText>(R.id.et_nick).hint = getString(R.string.hint_input_age)
                // Numeric input type for age; commit still sends the trimmed text as a string form
                // part without parsing it.
                findViewById<AppCompatEditText>(R.id.et_nick).inputType = InputType.TYPE_CLASS_NUMBER
                findViewById<AppCompatEditText>(R.id.et_nick).setText(mParams.value)
                findViewById<Group>(R.id.group_nick).visible()
                findViewById<TextView>(R.id.tv_nick).text = ""
                findViewById<BottomLineEditText>(R.id.et_mark).gone()
            }
            EditType.EDIT_DESC -> {
                findViewById<AppCompatEditText>(R.id.et_nick).hint = getString(R.string.hint_input_desc)
                findViewById<BottomLineEditText>(R.id.et_mark).setText(mParams.value)
                findViewById<Group>(R.id.group_nick).gone()
                findViewById<BottomLineEditText>(R.id.et_mark).visible()
            }
        }

        // The clear button empties et_nick only; et_mark has no such control on this screen.
        findViewById<ImageView>(R.id.bt_clear_nick).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.et_nick).setText("")
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Any emission of accountData is treated as success: the dialog opened in commit is
        // dismissed, a toast is shown and the screen closes, and the emitted value itself is not
        // read.
        mViewModel.accountData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show(getString(R.string.msg_modify_success_short))
            finish()
        }
    }

    private fun commit() {
        // Both inputs are read and trimmed whatever the type, so whitespace-only text counts as
        // empty; only the input matching the type is checked and sent.
        val nick = findViewById<AppCompatEditText>(R.id.et_nick).text.toString().trim()
        val mark = findViewById<BottomLineEditText>(R.id.et_mark).text.toString().trim()
        // FORM makes the body multipart/form-data; id and isCompany are added before validation,
        // but the builder is simply dropped if a check fails.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("id", mParams.id)
        // The Boolean is sent as text, e.g. isCompany = true gives the part isCompany=1.
        builder.addFormDataPart("isCompany", if (mParams.isCompany) "1" else "0")
        // Each of the seven types matches one branch, which adds a single field part: companyName
        // for nickname and company name, abstracts, jobName, linkMan, age and brief for the
        // others.
        if (mParams.type == EditType.EDIT_NICK) {
            // On blank input: toast, focus the input and return before any progress dialog or
            // request.
            if (nick.isEmpty()) {
                ToastUtil.show(getString(R.string.msg_please_input_nickname))
                findViewById<AppCompatEditText>(R.id.et_nick).requestFocus()
                return
            }
            builder.addFormDataPart("companyName", nick)
        } else if (mParams.type == EditType.EDIT_MARK) {
            if (mark.isEmpty()) {
                ToastUtil.show(getString(R.string.msg_please_input_company_intro))
                findViewById<BottomLineEditText>(R.id.et_mark).requestFocus()
                return
            }
            builder.addFormDataPart("abstracts", mark)
        } else if (mParams.type == EditType.EDIT_ZHIWU) {
            if (nick.isEmpty()) {
                ToastUtil.show(getString(R.string.msg_please_input_position))
                findViewById<AppCompatEditText>(R.id.et_nick).requestFocus()
                return
            }
            builder.addFormDataPart("jobName", nick)
        } else if (mParams.type == EditType.EDIT_COMPANY_NAME) {
            if (nick.isEmpty()) {
                ToastUtil.show(getString(R.string.msg_please_input_company_name))
                findViewById<AppCompatEditText>(R.id.et_nick).requestFocus()
                return
            }
            builder.addFormDataPart("companyName", nick)
        } else if (mParams.type == EditType.EDIT_LINK_MAN) {
            if (nick.isEmpty()) {
                ToastUtil.show(getString(R.string.hint_input_contact_name))
                findViewById<AppCompatEditText>(R.id.et_nick).requestFocus()
                return
            }
            builder.addFormDataPart("linkMan", nick)
        } else if (mParams.type == EditType.EDIT_AGE) {
            if (nick.isEmpty()) {
                ToastUtil.show(getString(R.string.hint_input_age))
                findViewById<AppCompatEditText>(R.id.et_nick).requestFocus()
                return
            }
            builder.addFormDataPart("age", nick)
        } else if (mParams.type == EditType.EDIT_DESC) {
            if (mark.isEmpty()) {
                ToastUtil.show(getString(R.string.hint_input_desc))
                findViewById<BottomLineEditText>(R.id.et_mark).requestFocus()
                return
            }
            builder.addFormDataPart("brief", mark)
        }
        // Reached only after the matching input passed its check; the dialog is dismissed in the
        // accountData observer.
        showProgressDialog()
        // build() assembles the parts in the order they were added: id, isCompany, then the single
        // field part.
        mViewModel.update(builder.build())
    }
}
