/*
 * Base activity that applies a saved in-app language when the context is created, pins the font
 * scale to 1, lays content out under a transparent status bar and runs a fixed setup sequence for
 * subclasses. onCreate registers with EventBus, then asks initBundle whether to continue, then
 * calls getContentView, initWindow, initWidget and initData in that order. onDestroy unregisters
 * from EventBus and cancels the coroutine scope the class delegates to. addFragment remembers the
 * last fragment it showed in mFragment so that the next call can hide it.
 */
package com.milavel.base.basic

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.milavel.base.bean.PushEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {


    /**
     * Fragment most recently shown by addFragment; it is the one hidden when another fragment is
     * added or shown.
     */
    private var mFragment: Fragment? = null
    /**
     * Set at the end of onDestroy and never reset; read through isDestroy.
     */
    private var mIsDestroy = false
    private val logTag = "BaseActivity"
    companion object {
        val TAG: Class<out Companion> = BaseActivity.javaClass
    }

    /**
     * 语言设置会在 BaseApplication.attachBaseContext 中处理，
     * 这里确保 Activity 级别同样应用选中的语言环境
     */
    override fun attachBaseContext(newBase: Context?) {
        Log.d(logTag, "attachBaseContext: starting")
        // 在 Activity 的 Context 创建阶段就更新上下文为指定语言
        super.attachBaseContext(updateBaseContextLocale(newBase))
        Log.d(logTag, "attachBaseContext: completed")
    }
    
    /**
     * 在Context级别更新语言设置
     * 与BaseApplication中的方法相同，确保Activity也使用用户选择的语言
     */
    private fun updateBaseContextLocale(context: Context?): Context? {
        if (context == null) return null
        Log.d(logTag, "updateBaseContextLocale: starting")
        // Same preference file and keys as BaseApplication, so the application and activity
        // contexts resolve to the same language.
        val prefs = context.getSharedPreferences("creativelocker.pref", Context.MODE_PRIVATE)
        val selectedLanguage = prefs.getString("selected_language", null)
        val isLanguageManuallySet = prefs.getBoolean("language_manual_set", false)
        Log.d(logTag, "updateBaseContextLocale: savedLanguage=$selectedLanguage, isManuallySet=$isLanguageManuallySet")

        // 只有在用户明确设置了语言的情况下才应用语言设置
        return if (isLanguageManuallySet && selectedLanguage != null) {
            Log.d(logTag, "updateBaseContextLocale: using language $selectedLanguage")
            // Any unknown code falls back to Simplified Chinese, e.g. a stored "fr-FR" yields
            // Locale.SIMPLIFIED_CHINESE, while "en-US" maps to plain English with no country.
            val locale = when (selectedLanguage) {
                "en-US" -> {
                    java.util.Locale.ENGLISH 
                }
                "zh-CN" -> {
                    java.util.Locale.SIMPLIFIED_CHINESE
                }
                "zh-TW" -> {
                    java.util.Locale.TRADITIONAL_CHINESE
                }
                else -> {
                    java.util.Locale.SIMPLIFIED_CHINESE
                }
            }

            // 设置默认语言环境
            java.util.Locale.setDefault(locale)

            val config = Configuration(context.resources.configuration)
            val updatedContext = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                config.setLocales(LocaleList(locale))
                context.createConfigurationContext(config)
            } else {
                // 对于较旧的API，使用设置locale的方式
                @Suppress("DEPRECATION")
                config.locale = locale
                @Suppress("DEPRECATION")
                context.createConfigurationContext(config)
            }
            Log.d(logTag, "updateBaseContextLocale: completed with locale $locale")
            updatedContext
        } else {
            Log.d(logTag, "updateBaseContextLocale: no manual language set, returning original context")
            context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        // The window paints no background of its own, so the layout from getContentView has to
        // paint one.
        window.setBackgroundDrawable(null)

        // EventBus rejects a subscriber class that has no @Subscribe method, which is why the
        // class declares the empty onPushEvent handler that subclasses inherit; registration
        // happens even when initBundle then finishes the activity.
        EventBus.getDefault().register(this)

        // Returning false, for example on missing extras, finishes the activity without setting a
        // content view or calling any of the init hooks.
        if (!initBundle(intent.extras)) {
            finish()
        } else {
            setContentView(getContentView())
            initWindow()
            initWidget()
            initData()
        }
    }

    override fun onStart() {
        super.onStart()
        QMUIStatusBarHelper.translucent(this)
        // Defaults to true; subclasses return false to skip switching the status bar to light
        // mode.
        if (setLightMode()) QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    /**
     * 初始化window
     */
    protected open fun initWindow() {
        // From API 21 the content is laid out behind a transparent status bar; below 21 this
        // method changes nothing.
        if (Build.VERSION.SDK_INT >= 21){
            val decorView = window.decorView
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.systemUiVisibility = ( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }
    /**
     * 添加Fragment
     */
    protected open fun addFragment(frameLayoutId: Int,fragment: Fragment) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Example: with A shown, addFragment(id, B) hides A and adds B; a later addFragment(id, A)
        // hides B and shows A again without adding it a second time.
        val currentFragment = mFragment
        if (fragment.isAdded){
            //已经添加了就显示
            if (currentFragment != null){
                ft.hide(currentFragment).show(fragment)
            }else{
                ft.show(fragment)
            }
        }else{
            if (currentFragment != null){
                ft.hide(currentFragment).add(frameLayoutId,fragment)
            }else{
                ft.add(frameLayoutId,fragment)
            }
        }
        mFragment = fragment
        // commit is asynchronous, so the fragment is not yet attached when this method returns,
        // even though mFragment already points to it.
        ft.commit()
    }
    /**
     * 替换Fragment
     */
    protected open fun replaceFragment(frameLayoutId: Int,fragment: Fragment) {
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        // Replaces every fragment in the container with this one; mFragment is left unchanged.
        ft.replace(frameLayoutId,fragment)
        ft.commit()
    }
    /**
     * 设置初始化Bundle
     */
    protected open fun initBundle(bundle: Bundle?): Boolean{
        return true
    }
    /**
     * 初始化组件
     */
    protected open fun initWidget() {}
    /**
     * 初始化data
     */
    protected open fun initData() {}

    protected abstract fun getContentView() : Int

    /**
     * 设置状态栏黑色字体图标
     */
    protected open fun setLightMode(): Boolean = true
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Cancels the whole MainScope, not just its children, so any coroutine launched after this
        // point is cancelled at once.
        cancel()//离开页面时取消协程
        super.onDestroy()
        // Set after super.onDestroy, so a subclass's onDestroy code that runs before it calls
        // super still sees isDestroy return false.
        mIsDestroy = true
    }

    /**
     * Activity是否destroy
     */
    fun isDestroy(): Boolean {
        return mIsDestroy
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if(newConfig.fontScale != 1f){
            // Reading resources only triggers getResources, which resets the font scale before the
            // framework applies the new configuration.
            resources
        }

        super.onConfigurationChanged(newConfig)
    }
    override fun getResources(): Resources {
        val resources = super.getResources()
        // Example: a system font scale of 1.3 is rewritten to 1 on the same Resources object, so
        // text ignores the user's font setting, and later calls find 1 and skip the update.
        if (resources.configuration.fontScale != 1f){
            val newConfiguration = Configuration(resources.configuration)
            newConfiguration.fontScale = 1f
            resources.updateConfiguration(newConfiguration, resources.displayMetrics)
        }
        return resources
    }

    //接受事件
    /**
     * do nothing ,just let the event to subclass
     */
    @Subscribe
    fun onPushEvent(event: PushEvent){

    }


}
