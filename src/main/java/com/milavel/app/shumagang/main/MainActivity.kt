/*
 * Hosts the bottom navigation and starts the app's first background requests. initData fetches the
 * user when logged in, then asks the view model for versions, ten common type lists and the
 * service account. startObserve turns their results into effects: it opens the upgrade screen,
 * writes common types to Room off the main thread and stores the service userId in shared
 * preferences. Login events from EventBus run the user fetch again, and leaving takes two back
 * presses within three seconds.
 */
package com.milavel.app.shumagang.main

import android.os.SystemClock
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.base.BaseVMActivity
import com.milavel.app.shumagang.base.SmgApp
import com.milavel.app.shumagang.main.nav.NavFragment
import com.milavel.app.shumagang.main.nav.OnNavigationReselectListener
import com.milavel.app.shumagang.main.upgrade.UpgradeActivity
import com.milavel.app.shumagang.main.viewmodel.MainViewModel
import com.milavel.app.shumagang.room.AppDatabase
import com.milavel.app.shumagang.room.CommonTypeDao
import com.milavel.app.shumagang.ui.account.bean.LoginEvent
import com.milavel.base.basic.BaseApplication
import com.milavel.base.utils.SharedPreferencesHelper
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.utils.kotlin.startActivity
import com.milavel.medicine.main.nav.NavigationButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class MainActivity : BaseVMActivity<MainViewModel>(), OnNavigationReselectListener {
    private lateinit var mNavBar: NavFragment
    private var mBackPressedTime: Long = 0

    //常用数据
    val dao: CommonTypeDao = AppDatabase.getInstance(SmgApp.getInstance()).typeDao()

    override fun getContentView(): Int {
        return R.layout.activity_main
    }

    override fun providerVMClass(): Class<MainViewModel>? {
        return MainViewModel::class.java
    }

    companion object {
        const val SP_SERVICE = "SP_SERVICE"
    }

    override fun initWidget() {
        super.initWidget()
        // mNavBar is lateinit, so it must be assigned here before setup or any later use.
        mNavBar = supportFragmentManager.findFragmentById(R.id.fag_nav) as NavFragment
        // 初始化底部按钮
        mNavBar.setup(this@MainActivity, supportFragmentManager, R.id.main_container, this@MainActivity)
    }

    override fun initData() {
        super.initData()
        connect()
        //检测新版本
        checkUpdate()
        //获取常用数据
        getCommonTypes()
        //获取服务号userId
        mViewModel.getService()
    }

    override fun startObserve() {
        super.startObserve()
        // When isInitialized is false no observer is registered, so results of the requests made
        // in initData are not acted on here.
        if (!isInitialized) {
            return
        }
        mViewModel.apply {
            versionData.observe(this@MainActivity) {//检测新版本
                // Only the first entry is compared; an unparsable versionCode counts as 200, so an
                // installed code of 150 with versionCode "abc" still opens the upgrade screen.
                if (it.isNotEmpty() && TDevice.getVersionCode(BaseApplication.mInstance) < try {
                        it[0].versionCode.toInt()
                    } catch (e: Exception) {
                        200
                    }) {
                    startActivity<UpgradeActivity>(it[0])
                }
            }
            commonTypeData.observe(this@MainActivity) {//存储常用数据到本地
                it.forEach {
                    // Each item is inserted in its own IO coroutine, so the insert order is not
                    // fixed.
                    this@MainActivity.launch(Dispatchers.IO) {
                        dao.insert(it)
                    }
                }
            }
            userData.observe(this@MainActivity) { }//获取用户数据
            serviceData.observe(this@MainActivity) {//保存服务号userId
                SharedPreferencesHelper.set(this@MainActivity, SP_SERVICE, it.userId)
            }
        }
    }

    private fun getCommonTypes() {
        // Each id is a separate request, and every response arrives through commonTypeData.
        intArrayOf(2, 3, 4, 5, 6, 7, 8, 11, 12, 13).forEach {
            mViewModel.getCommonTypes(it.toString())
        }
    }

    private fun checkUpdate() {
        mViewModel.getVersions()
    }

    private fun connect() {
        // Does nothing when logged out, so a logout event needs no handling.
        if (AccountHelper.isLogin()) {
            AccountHelper.getUser()
        }
    }


    override fun onReselect(navigationButton: NavigationButton) {

    }

    override fun onBackPressed() {
        val curTime = SystemClock.uptimeMillis()
        // Pressing at 10000 ms and again at 12500 ms gives 2500 < 3000 and finishes; a second
        // press at 13500 ms shows the toast again and restarts the window.
        if ((curTime - mBackPressedTime) < 3000L) {
            finish()
        } else {
            mBackPressedTime = curTime
            ToastUtil.show(getString(R.string.tip_double_click_exit) + getString(R.string.app_name))
        }
    }

    /**
     * Delivered on the main thread; events with isLogin false are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        try {
            if (event.isLogin) {
                connect()
            }
        } catch (e: Exception) {
            Timber.e(e.message)
        }
    }

    private fun setUserInfo() {

    }
}
