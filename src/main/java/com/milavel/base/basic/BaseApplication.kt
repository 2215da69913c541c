/*
 * Application base that applies the stored in-app language to the application context before
 * anything else runs. In onCreate it publishes itself through mInstance and ContextHolder, plants
 * a Timber debug tree and passes itself to Foreground.init. The locale logic matches
 * BaseActivity's and reads the same preference keys, so both levels agree on the language.
 */
package com.milavel.base.basic

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.LocaleList
import android.util.Log
import com.milavel.base.manager.Foreground
import com.milavel.base.utils.DataCleanManager
import com.milavel.base.utils.kotlin.ContextHolder
import java.util.Locale
import kotlin.properties.Delegates
import timber.log.Timber

open class BaseApplication: Application() {
    companion object {
        private const val TAG = "BaseApplication"
        /**
         * Delegates.notNull throws IllegalStateException on any read until onCreate assigns it, so
         * reading it during attachBaseContext or earlier fails.
         */
        var mInstance: BaseApplication by Delegates.notNull()
    }

    /**
     * 在 Application 的 Context 阶段就应用语言设置
     */
    override fun attachBaseContext(base: Context?) {
        Log.d(TAG, "attachBaseContext: starting")
        // attachBaseContext runs before onCreate, so the locale is already in place before
        // mInstance or ContextHolder exposes this application.
        super.attachBaseContext(updateBaseContextLocale(base))
        Log.d(TAG, "attachBaseContext: completed")
    }
    
    /**
     * 在Context级别更新语言设置
     */
    private fun updateBaseContextLocale(context: Context?): Context? {
        if (context == null) return null
        
        Log.d(TAG, "updateBaseContextLocale: starting")
        val prefs = context.getSharedPreferences("creativelocker.pref", Context.MODE_PRIVATE)
        val selectedLanguage = prefs.getString("selected_language", null)
        val isLanguageManuallySet = prefs.getBoolean("language_manual_set", false)
        
        Log.d(TAG, "updateBaseContextLocale: savedLanguage=$selectedLanguage, isManuallySet=$isLanguageManuallySet")
        
        // 只有在用户明确设置了语言的情况下才应用语言设置
        return if (isLanguageManuallySet && selectedLanguage != null) {
            Log.d(TAG, "updateBaseContextLocale: using language $selectedLanguage")
            // Unknown codes fall back to Simplified Chinese, while "en-US" becomes Locale.ENGLISH
            // with no country.
            val locale = when (selectedLanguage) {
                "en-US" -> {
                    Locale.ENGLISH
                }
                "zh-CN" -> {
                    Locale.SIMPLIFIED_CHINESE
                }
                "zh-TW" -> {
                    Locale.TRADITIONAL_CHINESE
                }
                else -> {
                    Locale.SIMPLIFIED_CHINESE
                }
            }
            
            // 设置默认语言环境
            Locale.setDefault(locale)
            
            val config = Configuration(context.resources.configuration)
            // From API 24 the locale is set as a LocaleList; older versions set the single
            // deprecated locale field.
            val updatedContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                config.setLocales(LocaleList(locale))
                context.createConfigurationContext(config)
            } else {
                // 对于较旧的API，使用设置locale的方式
                @Suppress("DEPRECATION")
                config.locale = locale
                @Suppress("DEPRECATION")
                context.createConfigurationContext(config)
            }
            Log.d(TAG, "updateBaseContextLocale: completed with locale $locale")
            updatedContext
        } else {
            Log.d(TAG, "updateBaseContextLocale: no manual language set, returning original context")
            context
        }
    }

    override fun onCreate() {
        super.onCreate()
        mInstance = this
        ContextHolder.context = this
        // Plants a debug tree with no build check, so logs go to Logcat in every build type.
        Timber.plant(Timber.DebugTree())

        //前后台切换监听
        Foreground.init(this)
    }


    fun clearAppCache(){
        // Calls the five DataCleanManager cleaners one after another, each given this application
        // as its context.
        DataCleanManager.cleanInternalCache(this)
        DataCleanManager.cleanExternalCache(this)
        DataCleanManager.cleanDatabases(this)
        DataCleanManager.cleanSharedPreference(this)
        DataCleanManager.cleanFiles(this)
    }

    fun getAppCacheSize(): String{
        return "0KB"
    }

}
