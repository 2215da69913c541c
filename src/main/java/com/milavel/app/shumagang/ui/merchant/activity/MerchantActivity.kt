/*
 * Opens a merchant page whose id and title arrive together in the bundle's "param" string,
 * separated by "|". initBundle parses both values before the view is built. initWidget then shows
 * the title in the top bar and puts a MerchantFragment for that id into the container. The view
 * model type is supplied through providerVMClass.
 */
package com.milavel.app.shumagang.ui.merchant.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Pair
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.androidkun.xtablayout.XTabLayout
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.main.viewmodel.ServiceViewModel
import com.milavel.app.shumagang.ui.merchant.fragment.MerchantFragment
import com.milavel.base.utils.kotlin.ToastUtil

/**
 * @describe 商家进入
 */
class MerchantActivity : BaseVMActivity<ServiceViewModel>() {

    /**
     * Both are lateinit and read in initWidget, so they must be set by a successful initBundle
     * first.
     */
    private lateinit var mId: String
    private lateinit var mTitle: String
    private var mTabLayout: XTabLayout? = null
    private val fragments = ArrayList<Pair<String, Fragment>>()

    override fun initBundle(localBundle: Bundle?): Boolean {
        val param = localBundle?.getString("param") ?: ""
        // A missing or empty param shows a toast and returns false without calling the base
        // method.
        if (param.isEmpty()) {
            ToastUtil.show(getString(R.string.msg_missing_parameter_exclamation))
            return false
        }
        // For example, "42|Shop" gives mId "42" and mTitle "Shop". A param without "|" makes index
        // 1 throw, and any segments after the second are ignored.
        mId = param.split("|")[0]
        mTitle = param.split("|")[1]
        return super.initBundle(localBundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_merchant
    }

    override fun providerVMClass(): Class<ServiceViewModel> {
        return ServiceViewModel::class.java
    }


    override fun initWidget() {
        super.initWidget()
        val topbar = findViewById<QMUITopBarLayout>(R.id.topbar)
        topbar.setTitle(mTitle)
        val ibback = topbar.addLeftBackImageButton()
        DrawableCompat.setTint(ibback.drawable, Color.parseColor("#555555"))
        ibback.setOnClickListener { finish() }
        // The id is handed to the fragment, which loads the merchant content itself.
        addFragment(com.aibaotong.app.R.id.fragment_container, MerchantFragment.newInstance(mId))
    }


}
