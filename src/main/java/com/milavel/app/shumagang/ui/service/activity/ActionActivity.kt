/*
 * Shows the XiBuHaoWu action list screen. initData shows a progress dialog and asks the view model
 * for the list. The actionData observer set in startObserve closes that dialog, fills the header
 * photo and description, and passes the bean's activityList to the adapter that initWidget
 * attached to the recycler.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.ui.service.adapter.XiBuHaoWuActionAdapter
import com.milavel.app.shumagang.ui.service.viewmodel.XiBuHaoWuViewModel
import com.milavel.base.utils.GlideUtitls

class ActionActivity : BaseVMActivity<XiBuHaoWuViewModel>() {

    override fun getContentView(): Int = R.layout.activity_service_xbhw_action

    override fun providerVMClass(): Class<XiBuHaoWuViewModel> = XiBuHaoWuViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).run {
            setTitle(getString(R.string.title_western_goods_festival))
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        // Reading the lazy property here builds the adapter. The observer later refills this same
        // instance, so the recycler's adapter is never reassigned.
        findViewById<RecyclerView>(R.id.recyclerAction).adapter = adapterAction
    }

    override fun initData() {
        super.initData()
        showProgressDialog()
        mViewModel.actionList()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.actionData.observe(this) { bean ->
            dismissProgressDialog()
            GlideUtitls.loadPhoto1(this, findViewById<ImageFilterView>(R.id.ivPhoto), bean.imgUrl, false)
            findViewById<TextView>(R.id.tvDesc).text = bean.info
            // A null activityList leaves the adapter untouched.
            bean.activityList?.run { adapterAction.resetItem(this) }
        }
    }

    /**
     * 西部好物节 Adapter
     */
    private val adapterAction by lazy { XiBuHaoWuActionAdapter(this) }

}
