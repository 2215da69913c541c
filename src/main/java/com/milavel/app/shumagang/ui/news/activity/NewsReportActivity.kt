/*
 * Lets the user pick a report reason, type a description and submit both as a multipart form.
 * initData shows a progress dialog and asks the view model for the reason types. The observers set
 * in startObserve close the dialog: reportData fills the reason list, and reportAddData shows a
 * success message and closes the screen. The confirm button submits only when AccountHelper
 * reports a login; otherwise it opens the login screen and does not submit.
 */
package com.milavel.app.shumagang.ui.news.activity

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.account.activity.LoginActivity
import com.milavel.app.shumagang.ui.news.adapter.NewsReportAdapter
import com.milavel.app.shumagang.ui.news.viewmodel.NewsDetailViewModel
import com.milavel.base.utils.kotlin.ToastUtil

import okhttp3.MultipartBody

class NewsReportActivity : BaseVMActivity<NewsDetailViewModel>() {

    /**
     * Created on first use in initWidget; the reason the user selects is kept in its typeName,
     * which reportAdd reads.
     */
    private val adapterReport by lazy {
        NewsReportAdapter(this)
    }

    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle(getString(R.string.title_report_reason))
        val iconBack = topbar.addLeftBackImageButton()
        iconBack.setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerReport).adapter = adapterReport

        findViewById<EditText>(R.id.etInfo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Shows the current length against 200, for example 37 characters gives "37/200";
                // this line only displays the count.
                findViewById<TextView>(R.id.tvNumber).text = "${s.toString().length}/200"
            }

        })

        findViewById<Button>(R.id.btConfirm).setOnClickListener {
            if (AccountHelper.isLogin()) {
                reportAdd()
            } else {
                ToastUtil.show(getString(R.string.msg_please_login_first))
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }

    }

    override fun initData() {
        super.initData()
        // The dialog stays up until reportData emits and its observer dismisses it.
        showProgressDialog()
        mViewModel.newsReportType()

    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.reportData.observe(this, Observer {
            dismissProgressDialog()
            adapterReport.resetItem(it)
        })
        mViewModel.reportAddData.observe(this, Observer {
            dismissProgressDialog()
            ToastUtil.show(getString(R.string.msg_submit_success))
            finish()
        })
    }

    fun reportAdd() {
        // Trimmed, so a description of only spaces counts as empty.
        val info = findViewById<EditText>(R.id.etInfo).text.toString().trim()
        // An empty typeName means no reason is chosen yet; this is checked before the description,
        // so that message is shown first.
        if (adapterReport.typeName.isEmpty()) {
            ToastUtil.show(getString(R.string.msg_please_select_report_reason))
            return
        }
        if (info.isEmpty()) {
            ToastUtil.show(getString(R.string.msg_please_input_report_description))
            return
        }
        // Form fields: a fixed flag of "13", the user id and token from AccountHelper, the chosen
        // reason as brief, and the trimmed description as comment.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("flag", "13")
            .addFormDataPart("userId", AccountHelper.userId)
            .addFormDataPart("token", AccountHelper.token)
            .addFormDataPart("brief", adapterReport.typeName)
            .addFormDataPart("comment", info)
        // The dialog is dismissed by the reportAddData observer when the submission result
        // arrives.
        showProgressDialog()
        mViewModel.reportAdd(builder.build())
    }


    override fun getContentView(): Int {
        return R.layout.activity_news_report
    }

    override fun providerVMClass(): Class<NewsDetailViewModel>? {
        return NewsDetailViewModel::class.java
    }
}
