/*
 * Shows one XiBuHaoWu action in detail, taken from an ActionBean passed as the serializable
 * "param" extra. initBundle rejects the launch with a toast when that bean is missing. initWidget
 * renders the bean at once through handleData, and any bean later posted to detailData goes
 * through the same handleData path. The embedded Jzvd player gets the first chance at back presses
 * and is released on every pause. The consult button opens WebActivity on a registration page.
 */
package com.milavel.app.shumagang.ui.service.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.main.WebActivity
import com.milavel.app.shumagang.ui.service.bean.ActionBean
import com.milavel.app.shumagang.ui.service.viewmodel.XiBuHaoWuViewModel
import com.milavel.app.shumagang.view.NoScrollWebView
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.kotlin.ToastUtil
import timber.log.Timber

/**
 * 西部好物节 - 详情
 */
class ActionDetailActivity : BaseVMActivity<XiBuHaoWuViewModel>() {

    private var action: ActionBean? = null

    override fun getContentView(): Int = R.layout.activity_service_xbhw_action_detail

    override fun providerVMClass(): Class<XiBuHaoWuViewModel> = XiBuHaoWuViewModel::class.java

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle or an absent key both leave action null.
        action = bundle?.getSerializable("param") as ActionBean?
        if (action == null) {
            ToastUtil.show(getString(R.string.msg_missing_parameter))
            // Returns false without calling the super implementation.
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<QMUITopBarLayout>(R.id.topbar).run {
            this.setTitle(getString(R.string.title_western_goods_festival))
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.tvConsult).setOnClickListener {
            startActivity(
                Intent(this, WebActivity::class.java).putExtra(
                    "param", WebActivity.Params(
                        getString(R.string.title_activity_registration),
                        "http://apply.example/about/applyHwPage.do?flag=8"
                    )
                )
            )
        }
        // Fills the screen from the passed bean without waiting for any response.
        action?.run { handleData(this) }
    }

    override fun initData() {
        super.initData()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.detailData.observe(this) { bean ->
            dismissProgressDialog()
            handleData(bean)
        }
    }

    private fun handleData(data: ActionBean) {
        findViewById<JzvdStd>(R.id.mVideo).setUp(data.videoUrl, "", Jzvd.SCREEN_NORMAL)
        // The image goes into the player's poster view, so it shows before playback starts.
        GlideUtitls.loadPhoto(this, findViewById<JzvdStd>(R.id.mVideo).posterImageView, data.imgUrl, false)
        findViewById<TextView>(R.id.tvTitle).text = data.title
        findViewById<TextView>(R.id.tvAddress).text = getString(R.string.label_address) + data.address
        // With no detailUrl the web view is never loaded, and it is made visible only in the load
        // callback.
        data.detailUrl?.let { url ->
            findViewById<NoScrollWebView>(R.id.webDetail).loadPayUrlAsync(url) {
                Timber.e(getString(R.string.log_executed_webpage, url))
                findViewById<NoScrollWebView>(R.id.webDetail).visibility = View.VISIBLE
            }
        }
    }

    override fun onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) return
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releasing every player on pause stops playback once the screen leaves the foreground.
        Jzvd.releaseAllVideos()
    }

}
