/*
 * Collects a consultation form (company name, contact, phone and profession) and submits it
 * through CourseMainViewModel. Tapping the profession field loads type records from the Room
 * database on the IO dispatcher and shows them in a QMUI menu dialog. The chosen record's name
 * becomes the field's text and its id becomes the field's tag. On confirm, enterCompany validates
 * the fields in a fixed order, shows a progress dialog and sends a multipart form. The enterData
 * observer then dismisses the dialog, shows a success toast and closes the screen.
 */
package com.milavel.app.shumagang.ui.user.activity

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.ui.course.viewmodel.CourseMainViewModel
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class ZiXunActivity : BaseVMActivity<CourseMainViewModel>() {
    private var mDialog: QMUIDialog? = null

    /**
     * Created on first access, which happens inside selectProfession's IO block, so the database
     * is not opened during initWidget.
     */
    internal val dao by lazy { AppDatabase.getInstance(SmgApp.getInstance()).typeDao() }

    override fun getContentView(): Int = R.layout.activity_zixun

    private var mLeftBt: QMUIAlphaImageButton? = null
    override fun initWidget() {
        super.initWidget()
        val mTopBarLayout = findViewById<QMUITopBarLayout>(R.id.topbar)
        mTopBarLayout.setTitle(getString(R.string.title_consultation))
        mTopBarLayout.addLeftBackImageButton().let {
            it.setOnClickListener {
                finish()
            }
            mLeftBt = it
        }

        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            enterCompany()
        }
        findViewById<TextView>(R.id.et_profession).setOnClickListener {
            selectProfession()
        }
    }

    override fun providerVMClass(): Class<CourseMainViewModel>? = CourseMainViewModel::class.java
    override fun startObserve() {
        super.startObserve()
        // Each value emitted on enterData counts as a successful submit; the emitted value itself
        // is not read.
        mViewModel.enterData.observe(this) {
            dismissProgressDialog()
            //成功
            ToastUtil.show(getString(R.string.msg_submit_success))
            finish()
        }
    }

    private fun enterCompany() {
        val strName = findViewById<EditText>(R.id.et_company_name).text.toString().trim()
        val strContact = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val strPhone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        // The tag is only set by the profession menu, so this stays null until the user picks an
        // item.
        val professionId = findViewById<TextView>(R.id.et_profession).tag?.toString()?.trim()
        // Only the first failing check is reported, for example an empty name and an empty phone
        // give just the company-name message.
        if (strName.isEmpty()) {
            findViewById<EditText>(R.id.et_company_name).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_company_name))
        } else if (strContact.isEmpty()) {
            findViewById<EditText>(R.id.et_name).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_contact_name))
        } else if (strPhone.isEmpty()) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_phone))
        } else if (!StringUtils.isValidPhone(strPhone)) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_valid_phone))
        } else if (professionId.isNullOrEmpty()) {
            ToastUtil.show(getString(R.string.msg_please_select_profession))
        } else {
            val mRequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("flag", "2")
                .addFormDataPart("unitName", strName)//企业名称
                .addFormDataPart("linkMan", strContact)//联系人
                .addFormDataPart("linkPhone", strPhone)//联系电话
                .addFormDataPart("typeId", professionId)//行业id
            // The progress dialog opened here is closed by the enterData observer.
            showProgressDialog()
            mViewModel.enterCompany(mRequestBody.build())
        }
    }

    private fun selectProfession() {
        if (mDialog == null) {
            launch(Dispatchers.Main) {
                // Loads type records whose flag is "11" off the main thread, then resumes on Main
                // to build the dialog.
                val types = withContext(Dispatchers.IO) {
                    dao.getTypesByFlag("11")
                }
                // The names keep the order of types, so the tapped index `which` points to the
                // same record in both arrays.
                val listType = types.map { it.typeName }.toTypedArray()
                QMUIDialog.MenuDialogBuilder(this@ZiXunActivity).addItems(
                    listType
                ) { dialog, which ->
                    findViewById<TextView>(R.id.et_profession).let {
                        it.text = listType[which]
                        // Stores the record id as the tag, which enterCompany later reads as
                        // typeId.
                        it.tag = types[which].id
                    }
                    dialog.dismiss()
                }.create(currentDialogStyle).show()
            }
        }
        mDialog?.show()
    }
}
