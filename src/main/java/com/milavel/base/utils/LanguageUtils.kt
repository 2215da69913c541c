/*
 * Resolves the app's display language as a code string. getCurrentLanguageCode and
 * getCurrentLanguageNumber first read a manual choice from the "creativelocker.pref" preferences,
 * otherwise map the system locale, and fall back to simplified Chinese on any exception. The is*
 * checks build on getCurrentLanguageCode. getCurrentLanguageCodeSimple and getCurrentLocale read
 * only the system locale, and getLanguageDisplayName turns either code style into a string
 * resource.
 */
package com.milavel.base.utils

import android.content.Context
import com.milavel.base.R
import java.util.Locale

/**
 * 语言工具类
 */
object LanguageUtils {
    
    /**
     * 获取当前语言代码
     * @param context 上下文
     * @return 语言代码：zh-CN(简体中文), zh-TW(繁体中文), en-US(英文)
     */
    fun getCurrentLanguageCode(context: Context): String {
        return try {
            // 先检查是否有手动设置的语言偏好
            val prefs = context.getSharedPreferences("creativelocker.pref", Context.MODE_PRIVATE)
            // When the manual flag is set, the stored string is returned unchecked, so any saved
            // value comes back as is; a null stored value becomes "zh-CN".
            if (prefs.getBoolean("language_manual_set", false)) {
                val selectedLanguage = prefs.getString("selected_language", "zh-CN")
                return selectedLanguage ?: "zh-CN"
            }
            
            // 如果没有手动设置，使用系统locale检测
            val systemLocale = context.resources.configuration.locale
            // The country checks must come before the bare "zh" case, because when picks the first
            // match. For example, zh_HK yields "zh-TW", zh_SG falls to "zh-CN", and fr_FR takes
            // the else branch to "zh-CN".
            val languageCode = when {
                systemLocale.language == "zh" && systemLocale.country == "TW" -> "zh-TW"  // 繁体中文（台湾）
                systemLocale.language == "zh" && systemLocale.country == "HK" -> "zh-TW"  // 繁体中文（香港）
                systemLocale.language == "zh" && systemLocale.country == "MO" -> "zh-TW"  // 繁体中文（澳门）
                systemLocale.language == "zh" -> "zh-CN"  // 其他中文地区默认简体
                systemLocale.language == "en" -> "en-US"  // 英文
                else -> "zh-CN" // 默认返回简体中文
            }
            languageCode
        } catch (e: Exception) {
            "zh-CN" // 异常时默认返回简体中文
        }
    }
    
    /**
     * 获取当前语言的数字标识
     * @param context 上下文
     * @return 语言数字：1(简体中文), 2(英文), 3(繁体中文)
     */
    fun getCurrentLanguageNumber(context: Context): String {
        return try {
            // 先检查是否有手动设置的语言偏好
            val prefs = context.getSharedPreferences("creativelocker.pref", Context.MODE_PRIVATE)
            val languageCode = if (prefs.getBoolean("language_manual_set", false)) {
                prefs.getString("selected_language", "zh-CN") ?: "zh-CN"
            } else {
                // 如果没有手动设置，使用系统locale检测
                val systemLocale = context.resources.configuration.locale
                when {
                    systemLocale.language == "zh" && systemLocale.country == "TW" -> "zh-TW"  // 繁体中文（台湾）
                    systemLocale.language == "zh" && systemLocale.country == "HK" -> "zh-TW"  // 繁体中文（香港）
                    systemLocale.language == "zh" && systemLocale.country == "MO" -> "zh-TW"  // 繁体中文（澳门）
                    systemLocale.language == "zh" -> "zh-CN"  // 简体中文
                    systemLocale.language == "en" -> "en-US"  // 英文
                    else -> "zh-CN" // 默认简体中文
                }
            }
            
            // Unrecognised stored codes map to "1"; for example, a saved "ja" gives "1", the same
            // as simplified Chinese.
            when (languageCode) {
                "zh-CN" -> "1"  // 简体中文
                "en-US" -> "2"  // 英文
                "zh-TW" -> "3"  // 繁体中文
                else -> "1"     // 默认简体中文
            }
        } catch (e: Exception) {
            "1" // 异常时默认返回简体中文数字标识
        }
    }
    
    /**
     * 获取简化的语言代码，仅按系统locale判断
     * @param context 上下文
     * @return 简化语言代码：zh(简体中文), zh-TW(繁体中文), en(英文)
     */
    fun getCurrentLanguageCodeSimple(context: Context): String {
        // There is no preference lookup and no try here, and the short forms "zh" and "en" differ
        // from getCurrentLanguageCode's "zh-CN" and "en-US".
        val systemLocale = context.resources.configuration.locale
        return when {
            systemLocale.language == "zh" && systemLocale.country == "TW" -> "zh-TW"
            systemLocale.language == "zh" && systemLocale.country == "HK" -> "zh-TW"
            systemLocale.language == "zh" && systemLocale.country == "MO" -> "zh-TW"
            systemLocale.language == "zh" -> "zh"
            systemLocale.language == "en" -> "en"
            else -> "zh"
        }
    }
    
    /**
     * 获取语言显示名称
     * @param context 上下文
     * @param languageCode 语言代码
     * @return 语言显示名称
     */
    fun getLanguageDisplayName(context: Context, languageCode: String): String {
        // Accepts both the long codes and the short ones from getCurrentLanguageCodeSimple; any
        // other code shows the simplified Chinese name.
        return when (languageCode) {
            "en-US", "en" -> context.getString(R.string.language_english)
            "zh-CN", "zh" -> context.getString(R.string.language_simplified_chinese)
            "zh-TW" -> context.getString(R.string.language_traditional_chinese)
            else -> context.getString(R.string.language_simplified_chinese)
        }
    }
    
    /**
     * 获取当前语言设置
     * @param context 上下文
     * @return 当前Locale对象
     */
    fun getCurrentLocale(context: Context): Locale {
        // Reflects only the system configuration, so it can disagree with a manually chosen
        // language.
        return context.resources.configuration.locale
    }
    
    /**
     * 判断当前是否为繁体中文
     * @param context 上下文
     * @return true为繁体中文，false为其他语言
     */
    fun isTraditionalChinese(context: Context): Boolean {
        // Follows the manual preference first, then the system locale, through
        // getCurrentLanguageCode.
        return getCurrentLanguageCode(context) == "zh-TW"
    }
    
    /**
     * 判断当前是否为英文
     * @param context 上下文
     * @return true为英文，false为中文
     */
    fun isEnglish(context: Context): Boolean {
        // Compares against "en-US" exactly, so a manually stored "en" counts as not English.
        return getCurrentLanguageCode(context) == "en-US"
    }
    
    /**
     * 判断当前是否为简体中文
     * @param context 上下文
     * @return true为简体中文，false为其他语言
     */
    fun isSimplifiedChinese(context: Context): Boolean {
        return getCurrentLanguageCode(context) == "zh-CN"
    }
}
