/*
 * Decides the app's display language and records the user's choice: a manual flag in shared
 * preferences selects between a saved language code and one derived from the system locale.
 * Choices from the selection dialog go through setAppLanguage or resetToSystemLanguage, which
 * update the preferences and then call applyLanguage, and that only changes the process default
 * Locale without touching resources. After a change, a restart dialog can run the caller's
 * callback and relaunch MainActivity in a fresh task. initLanguage re-applies the current choice,
 * since the default Locale is not kept between process starts.
 */
package com.milavel.app.shumagang.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.milavel.app.shumagang.R
import com.milavel.app.shumagang.main.MainActivity
import com.milavel.base.utils.SharedPreferencesHelper
import java.util.Locale

/**
 * 语言切换工具类
 * 描述: 处理应用内语言切换功能
 */
object LanguageSwitchUtils {

    /**
     * Holds the chosen code; it is read only while the manual flag is true, and it stays stored
     * after a reset, unused until overwritten.
     */
    private const val LANGUAGE_PREFERENCE_KEY = "selected_language"
    /**
     * When this flag is absent or false, getCurrentLanguage follows the system locale;
     * resetToSystemLanguage removes the flag rather than setting it to false.
     */
    private const val LANGUAGE_MANUAL_SET_KEY = "language_manual_set" // 标记是否手动设置过语言

    // 简体
    private const val LANGUAGE_ZH_CN = "zh-CN"
    // 繁体  
    private const val LANGUAGE_ZH_TW = "zh-TW"
    // English
    private const val LANGUAGE_EN = "en-US"

    private const val TAG = "LanguageSwitchUtils"

    /**
     * 获取系统语言类型
     * @param context Context对象
     * @return 系统语言代码
     */
    private fun getSystemLanguage(context: Context): String {
        // Example: zh with country HK gives zh-TW and en-GB gives en-US, while zh with no country,
        // zh-SG or fr-FR all fall back to zh-CN.
        val locale = context.resources.configuration.locale
        return when {
            // 中文繁体
            locale.language == "zh" && (locale.country == "TW" || locale.country == "HK" || locale.country == "MO") -> LANGUAGE_ZH_TW
            // 英语（所有地区）
            locale.language == "en" -> LANGUAGE_EN
            // 其他情况默认中文简体
            else -> LANGUAGE_ZH_CN
        }
    }

    /**
     * 检查是否已手动设置过语言
     * @param context Context对象
     * @return true表示已手动设置过，false表示跟随系统
     */
    private fun isLanguageManuallySet(context: Context): Boolean {
        return SharedPreferencesHelper.get(context, LANGUAGE_MANUAL_SET_KEY, false)
    }

    /**
     * 获取当前活动显示语言
     * @param context Context对象
     * @return 当前语言代码
     */
    fun getCurrentLanguage(context: Context): String {
        // 优先检查是否已手动设置过语言
        val isManuallySet = isLanguageManuallySet(context)
        // If the flag is set but no code was saved, the zh-CN default is returned.
        val language = if (isManuallySet) {
            // 已手动设置：使用保存的语言
            SharedPreferencesHelper.get(context, LANGUAGE_PREFERENCE_KEY, LANGUAGE_ZH_CN)
        } else {
            // 未手动设置：跟随系统语言
            getSystemLanguage(context)
        }

        Log.d(TAG, "getCurrentLanguage: isManuallySet=$isManuallySet, savedLanguage=$language")
        return language
    }

    /**
     * 设置语言并应用到整个应用
     * @param context Context对象
     * @param languageCode 语言代码
     */
    fun setAppLanguage(context: Context, languageCode: String) {
        // 标记已手动设置语言
        SharedPreferencesHelper.set(context, LANGUAGE_MANUAL_SET_KEY, true)

        // 保存语言设置
        SharedPreferencesHelper.set(context, LANGUAGE_PREFERENCE_KEY, languageCode)

        // 应用语言设置
        applyLanguage(context, languageCode)
    }

    /**
     * 重置为跟随系统语言
     * @param context Context对象
     */
    fun resetToSystemLanguage(context: Context) {
        // 删除手动设置标记
        removePreferenceKey(context, LANGUAGE_MANUAL_SET_KEY)

        // 获取系统语言并应用
        val systemLanguage = getSystemLanguage(context)
        applyLanguage(context, systemLanguage)
    }

    /**
     * 删除SharedPreferences中的键值
     * @param context Context对象
     * @param key 要删除的键
     */
    private fun removePreferenceKey(context: Context, key: String) {
        // apply() queues the write asynchronously, so the removal is visible in memory at once but
        // may reach disk later.
        val preferences = SharedPreferencesHelper.getPreferences(context)
        val editor = preferences.edit()
        editor.remove(key)
        editor.apply()
    }

    /**
     * 应用语言设置（设置默认 locale）
     * @param context Context对象
     * @param languageCode 语言代码
     */
    private fun applyLanguage(context: Context, languageCode: String) {
        Log.d(TAG, "applyLanguage: languageCode=$languageCode, context=${context.javaClass.simpleName}")

        // Any code outside the three constants, including one read back from storage, becomes
        // simplified Chinese.
        val locale = when (languageCode) {
            LANGUAGE_ZH_TW -> Locale.TRADITIONAL_CHINESE
            LANGUAGE_EN -> Locale.ENGLISH
            else -> Locale.SIMPLIFIED_CHINESE
        }

        // 只设置默认 locale，资源更新在 attachBaseContext 中进行
        Locale.setDefault(locale)
        Log.d(TAG, "applyLanguage: set default locale to $locale (defer resources update to attachBaseContext)")
    }

    /**
     * 初始化应用语言
     * @param context Context对象
     */
    fun initLanguage(context: Context) {
        Log.d(TAG, "initLanguage: starting initialization")

        // 获取保存的语言设置
        val savedLanguage = getCurrentLanguage(context)
        Log.d(TAG, "initLanguage: applying language $savedLanguage")

        // 应用语言设置  
        applyLanguage(context, savedLanguage)

        Log.d(TAG, "initLanguage: completed")
    }


    /**
     * 显示语言选择确认对话框
     * @param activity Activity对象
     * @param callback 语言切换回调
     */
    fun showLanguageSelectionDialog(activity: Activity, callback: () -> Unit) {
        val languages = arrayOf(
            activity.getString(R.string.language_simplified_chinese),
            activity.getString(R.string.language_traditional_chinese),
            activity.getString(R.string.language_english),
            activity.getString(R.string.language_reset)
        )

        // Parallel to languages: the index picked in the dialog is used directly as an index here,
        // and index 3 is the RESET marker.
        val languageCodes = arrayOf(
            LANGUAGE_ZH_CN,
            LANGUAGE_ZH_TW,
            LANGUAGE_EN,
            "RESET" // 特殊标记，表示跟随系统
        )

        val currentLanguage = getCurrentLanguage(activity)
        // getCurrentLanguage never returns RESET, so the reset item is never preselected; a code
        // not in the array gives -1, which means no item is checked.
        val currentIndex = languageCodes.indexOf(currentLanguage)

        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.language_selection))
            .setSingleChoiceItems(languages, currentIndex) { dialog, which ->
                if (which == 3) { // 重置为系统语言
                    // Reset always leads to the restart dialog, even when the system language
                    // equals the one already shown.
                    resetToSystemLanguage(activity)
                    showRestartDialog(activity, callback)
                } else {
                    val selectedLanguage = languageCodes[which]
                    // Picking the language that is already current does nothing except close the
                    // list.
                    if (selectedLanguage != currentLanguage) {
                        setAppLanguage(activity, selectedLanguage)
                        showRestartDialog(activity, callback)
                    }
                }
                // Dismisses only the choice list; a restart dialog shown above it is a separate
                // dialog and stays open.
                dialog.dismiss()
            }
            .setNegativeButton(activity.getString(R.string.action_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * 显示重启应用对话框
     * @param activity Activity对象
     * @param callback 语言切换回调
     */
    private fun showRestartDialog(activity: Activity, callback: () -> Unit) {
        // Not cancelable, so only its two buttons close it; choosing later keeps the new default
        // Locale and preferences but relaunches nothing.
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.dialog_title_warm_tip))
            .setMessage(activity.getString(R.string.msg_language_changed))
            .setPositiveButton(activity.getString(R.string.action_restart_app)) { _, _ ->
                callback()
                // The callback runs before the relaunch, so any work it does happens while this
                // activity is still alive.
                restartApp(activity)
            }
            .setNegativeButton(activity.getString(R.string.action_later)) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * 重启应用
     * @param activity Activity对象
     */
    private fun restartApp(activity: Activity) {
        val intent = Intent(activity, MainActivity::class.java)
        // Together these flags clear the existing task and start MainActivity as the root of a new
        // one.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * 获取语言显示名称
     * @param context Context对象
     * @param languageCode 语言代码
     * @return 语言显示名称
     */
    fun getLanguageDisplayName(context: Context, languageCode: String): String {
        // Unknown codes fall back to the simplified Chinese label, matching the fallback used by
        // applyLanguage.
        return when (languageCode) {
            LANGUAGE_ZH_CN -> context.getString(R.string.language_simplified_chinese)
            LANGUAGE_ZH_TW -> context.getString(R.string.language_traditional_chinese)
            LANGUAGE_EN -> context.getString(R.string.language_english)
            else -> context.getString(R.string.language_simplified_chinese)
        }
    }
}
