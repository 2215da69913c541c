/*
 * Shows one course's details and lets a logged-in user submit a company enrollment form for it.
 * initBundle reads the course id into mId, and initData uses that id to request the details
 * through the view model. startObserve fills the views when detailData emits and closes the screen
 * when enterData emits. The profession picker loads types from the local Room DAO off the main
 * thread and keeps the chosen type's id in the field's tag, where enterCompany reads it as typeId.
 * Both observers dismiss the progress dialog that initData and enterCompany show.
 */
package com.milavel.app.shumagang.ui.course.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonTypeDao
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.course.viewmodel.CourseMainViewModel
import com.milavel.app.shumagang.view.NoScrollWebView
import com.milavel.app.shumagang.view.QFolderTextView
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class CourseDetailActivity : BaseVMActivity<CourseMainViewModel>() {
    private val dao: CommonTypeDao by lazy {
        AppDatabase.getInstance(SmgApp.getInstance()).typeDao()
    }

    private var mId = ""

    private var mDialog: QMUIDialog? = null
    private var mLeftBt: QMUIAlphaImageButton? = null

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle or a missing "param" key both give an empty string, so only the emptiness
        // check below has to run.
        mId = bundle?.getString("param","") ?: ""
        // An empty id is rejected here by returning false instead of deferring to the base
        // implementation.
        if (TextUtils.isEmpty(mId)) {
            SimpleToast.show("ID IS NULL")
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        mLeftBt = topbar.addLeftBackImageButton().apply {
            setOnClickListener {
                finish()
            }
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            // Users who are not logged in are sent to the login screen, and the form keeps what
            // they typed.
            if (AccountHelper.isLogin()) {
                enterCompany()
            } else {
                ToastUtil.show(getString(R.string.msg_please_login_first))
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        findViewById<TextView>(R.id.et_profession).setOnClickListener {
            selectProfession()
        }
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.courseDetail(mId)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.detailData.observe(this) {
            dismissProgressDialog()
            val ivPhoto = findViewById<ImageFilterView>(R.id.ivPhoto)
            GlideUtitls.loadPhoto1(this, ivPhoto, it.picUrl, false)
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(it.title)
            findViewById<TextView>(R.id.tvName).text = getString(R.string.label_major_name)+":"+it.typeName
            findViewById<TextView>(R.id.tvDuration).text = getString(R.string.label_study_duration) +":"+it.timeLength
            findViewById<QFolderTextView>(R.id.tvDesc).text = it.coursePlan

            // The web view stays as the layout defines it until loadPayUrlAsync calls back. When
            // detailUrl is null it is never shown.
            it.detailUrl?.let { url ->
                findViewById<NoScrollWebView>(R.id.webDetail).loadPayUrlAsync(url) {
                    findViewById<NoScrollWebView>(R.id.webDetail).visibility = View.VISIBLE
                }
            }
        }
        // Any emission is treated as a successful submission, and the screen closes.
        mViewModel.enterData.observe(this) {
            dismissProgressDialog()
            ToastUtil.show(getString(R.string.msg_submit_success))
            finish()
        }

    }

    private fun enterCompany() {
        val name = findViewById<EditText>(R.id.et_company_name).text.toString().trim()
        val contact = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        // The type id comes from the tag, not the visible text, because selectProfession stores
        // the id there. The tag is null until a choice is made.
        val profession = findViewById<TextView>(R.id.et_profession).tag?.toString()?.trim()
        // The checks run in order, and the first failure focuses its field and stops. For example,
        // with both the name and the phone empty, only the name prompt appears.
        if (name.isEmpty()) {
            findViewById<EditText>(R.id.et_company_name).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_company_name))
            return
        }
        if (contact.isEmpty()) {
            findViewById<EditText>(R.id.et_name).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_contact_name))
            return
        }
        if (phone.isEmpty()) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_phone))
            return
        }
        if (!StringUtils.isValidPhone(phone)) {
            findViewById<EditText>(R.id.et_phone).requestFocus()
            ToastUtil.show(getString(R.string.msg_please_input_valid_phone))
            return
        }
        if (profession.isNullOrEmpty()) {
            ToastUtil.show(getString(R.string.msg_please_select_profession))
            return
        }
        // Fields go out as multipart form parts with a fixed flag part. The profession is non-null
        // here because of the check above.
        val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("flag","2")
            .addFormDataPart("unitName", name)
            .addFormDataPart("linkMan", contact)
            .addFormDataPart("linkPhone", phone)
            .addFormDataPart("typeId", profession)
        showProgressDialog()
        mViewModel.enterCompany(bodyBuilder.build())
    }

    private fun selectProfession() {
        // The menu dialog is built only once and then cached for later taps.
        if (mDialog == null) {
            launch (Dispatchers.Main) {
                val list = withContext(Dispatchers.IO) {
                    // The Room query runs on the IO dispatcher, and the result is used back on the
                    // main thread.
                    dao.getTypesByFlag("11")
                }
                val nameList = list.map {
                    it.typeName
                }
                val data = nameList.toTypedArray()
                // `which` indexes both data and list, because nameList was mapped from list in the
                // same order.
                mDialog = QMUIDialog.MenuDialogBuilder(this@CourseDetailActivity)
                    .addItems(data){ dialog, which ->
                        findViewById<TextView>(R.id.et_profession).text = data[which]
                        findViewById<TextView>(R.id.et_profession).tag = list[which].id
                        dialog.dismiss()
                    }.create(currentDialogStyle).apply { show() }

            }
        }
        // On the first tap the coroutine has not finished yet, so mDialog is still null and this
        // does nothing; the new dialog shows itself through apply. Later taps reopen the cached
        // dialog.
        mDialog?.show()
    }

    override fun getContentView() = R.layout.activity_course_detail

    override fun providerVMClass() = CourseMainViewModel::class.java
}
