/*
 * Shows one job item's details and lets a logged-in user submit a company enrollment form for it.
 * The item id arrives as the "param" extra, and initBundle rejects an empty one. initData then
 * asks JobViewModel for the detail, and the detailData observer fills the photo, title and
 * description. The submit button checks login, then enterCompany validates the fields and posts a
 * multipart form; an enterData emission closes the screen. The chosen profession's id is kept in
 * the et_profession view's tag, set by the menu from selectProfession.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonTypeDao
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.service.viewmodel.JobViewModel
import com.milavel.base.bean.currentDialogStyle
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class JobDetailActivity : BaseVMActivity<JobViewModel>() {
    private var mId: String = "";
    /**
     * Checked by selectProfession before it builds its menu; the menu built there is shown
     * directly, not kept here.
     */
    private var mDialog: QMUIDialog? = null;
    /**
     * Opened on first access, which happens inside selectProfession on the IO dispatcher.
     */
    internal val dao: CommonTypeDao by lazy {
        AppDatabase.getInstance(SmgApp.getInstance()).typeDao()
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle and a missing key both give "", which the check below rejects.
        mId = bundle?.getString("param", "") ?: "";
        if (TextUtils.isEmpty(mId)) {
            SimpleToast.show("ID IS NULL")
            return false;
        }
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int = R.layout.activity_job_detail

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish();
        }
        findViewById<Button>(R.id.bt_confirm).setOnClickListener {
            // When logged out, the form is not validated; the user is sent to LoginActivity and
            // this screen stays open underneath.
            if (AccountHelper.isLogin()) {
                enterCompany()
            } else {
                val msg = getString(R.string.msg_please_login_first);
                ToastUtil.show(msg)
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
        findViewById<TextView>(R.id.et_profession).setOnClickListener {
            selectProfession();
        }

    }

    override fun providerVMClass(): Class<JobViewModel>? = JobViewModel::class.java

    override fun initData() {
        super.initData()
        // Dismissed by the detailData observer in startObserve.
        showProgressDialog()
        mViewModel.jobDetail(mId);
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.detailData.observe(this) {
            dismissProgressDialog();
            GlideUtitls.loadPhoto1(this, findViewById<ImageFilterView>(R.id.ivPhoto), it.picUrl, false);
            findViewById<TextView>(R.id.tvName).text = it.title
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(it.title);
            findViewById<TextView>(R.id.tvDesc).text = it.abstracts
        }

        // Ends the submit flow: it hides the progress shown in enterCompany and closes the screen.
        mViewModel.enterData.observe(this) {
            dismissProgressDialog();
              ToastUtil.show(getString(R.string.msg_submit_success));
              finish();
        }
    }

    private fun enterCompany() {
        val companyName = findViewById<EditText>(R.id.et_company_name).text.toString().trim();
        val contactName = findViewById<EditText>(R.id.et_name).text.toString().trim();
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim();
        // Read from the tag written by the profession menu, not from the visible text; it is null
        // until a profession is picked.
        val typeId = findViewById<TextView>(R.id.et_profession).tag?.toString()?.trim();
        // Checks run in order: company, contact, phone (empty, then format), profession. The first
        // failure shows a toast, focuses its field (the profession picker excepted) and returns
        // without a request.
        if (companyName.isEmpty()) {
            findViewById<EditText>(R.id.et_company_name).requestFocus();
            ToastUtil.show(getString(R.string.msg_please_input_company_name));
            return;
        }
        if (contactName.isEmpty()) {
            findViewById<EditText>(R.id.et_name).requestFocus();
            ToastUtil.show(getString(R.string.msg_please_input_contact_name));
            return;
        }
        if (phone.isEmpty()) {
            findViewById<EditText>(R.id.et_phone).requestFocus();
            ToastUtil.show(getString(R.string.msg_please_input_phone));
            return;
        } else if (!StringUtils.isValidPhone(phone)) {
            findViewById<EditText>(R.id.et_phone).requestFocus();
            ToastUtil.show(getString(R.string.msg_please_input_valid_phone));
            return;
        } else if (typeId.isNullOrEmpty()) {
            val msg = getString(R.string.msg_please_select_profession);
            ToastUtil.show(msg)
            return;
        }
        // Only the three typed fields and typeId vary; "flag" is always "2". typeId is non-null
        // here because the isNullOrEmpty check returned early.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("flag", "2").addFormDataPart("unitName", companyName)
                .addFormDataPart("linkMan", contactName).addFormDataPart("linkPhone", phone)
                .addFormDataPart("typeId", typeId);

        // Hidden again by the enterData observer once the view model responds.
        showProgressDialog()
        val requestBody = builder.build();
        mViewModel.enterCompany(requestBody);
    }

    private fun selectProfession() {
        if (mDialog == null) {
            launch(Dispatchers.Main) {
                // The Room query runs on IO; the result comes back on Main to build the dialog.
                val mData = withContext(Dispatchers.IO) {
                    dao.getTypesByFlag("11");
                }
                // Items keep mData's order, so the tapped index `which` maps back to the same
                // row's id.
                val items = Array<CharSequence>(mData.size) {
                    mData[it].typeName;
                }
                QMUIDialog.MenuDialogBuilder(this@JobDetailActivity)
                        .addItems(items) { dialog, which ->
                            findViewById<TextView>(R.id.et_profession).text = items[which]
                            // Stored for enterCompany, which reads it as typeId.
                            findViewById<TextView>(R.id.et_profession).tag = mData[which].id
                            dialog.dismiss();
                        }
                        .create(currentDialogStyle)
                        .show()

            }
        }
        mDialog?.show();
    }
}
