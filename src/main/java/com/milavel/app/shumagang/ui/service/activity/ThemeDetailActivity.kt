/*
 * Shows a theme's title, photo and description, fetched by id. initBundle requires a non-empty
 * "param" extra. initData shows progress and calls themeDetail, and the themeDetailData observer
 * hides the progress and fills the top bar title, image and text.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.service.viewmodel.XiBuHaoWuViewModel
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.SimpleToast

class ThemeDetailActivity : BaseVMActivity<XiBuHaoWuViewModel>() {
    private var mId: String = "";

    override fun initBundle(bundle: Bundle?): Boolean {
        // A missing bundle or key yields "", which the check below rejects.
        mId = bundle?.getString("param", "") ?: "";
        if (TextUtils.isEmpty(mId)) {
            SimpleToast.show("ID IS NULL")
            return false;
        }
        return super.initBundle(bundle)
    }

    override fun getContentView(): Int = R.layout.activity_service_xbhw_theme_detail

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish();
        }
    }

    override fun providerVMClass(): Class<XiBuHaoWuViewModel>? = XiBuHaoWuViewModel::class.java

    override fun initData() {
        super.initData()
        // Dismissed in the themeDetailData observer.
        showProgressDialog()
        mViewModel.themeDetail(mId);
    }

    override fun startObserve() {
        super.startObserve()
        // Runs on each emission and overwrites the views with the latest detail.
        mViewModel.themeDetailData.observe(this) {
            dismissProgressDialog();
            findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(it.title)
            GlideUtitls.loadPhoto1(this, findViewById<ImageFilterView>(R.id.ivPhoto), it.picUrl, false);
            findViewById<TextView>(R.id.tvDesc).text = it.abstracts
        }
    }
}
