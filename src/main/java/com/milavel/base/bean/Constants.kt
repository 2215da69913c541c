/*
 * Shared constants, URL builders and a helper that picks a callback from an ApiResponse's success.
 */
package com.milavel.base.bean

import androidx.annotation.StyleRes

import com.milavel.base.utils.LanguageUtils
import com.milavel.base.utils.kotlin.ContextHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * @des 常量类
 */

const val KEY_PARAM ="KEY_PARAM"
const val PAGE_COUNT =20

const val UID = "userId"
const val ACCESS_TOKEN = "token"

const val INTENT_ACTION_LOGOUT ="com.milavel.app.LOGOUT"


/**
 * A mutable var, so changing it at runtime changes the URLs that UserAgreement and PrivacyPolicy
 * build on their next call.
 */
@JvmField
var BASE_URL="https://www.app.example/"



//语言标识
fun language(): String {
    // Any exception from the language lookup falls back to "1".
    return try {
        LanguageUtils.getCurrentLanguageNumber(ContextHolder.context)
    } catch (e : Exception){
        "1"
    }
}

//用户协议
fun UserAgreement(): String {
    return "${BASE_URL}" + "about/detailhelpPagePhone.do?id=5"
}

fun PrivacyPolicy(): String {
    return "${BASE_URL}" + "about/detailhelpPagePhone.do?id=15"
}

 //部分地方loading加载框
@StyleRes
var currentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog

var MARKET_CHECKED=true

/**
 * @des 协程 返回数据处理
 */
suspend fun <T> execute(
        dataBean: ApiResponse<T>,
        success: suspend CoroutineScope.() -> Unit,
        failure: suspend CoroutineScope.() -> Unit
) = coroutineScope {
    // Only one block runs, selected by isSuccess.
    when {
        // Success needs code 200 and non-null data. For example, code 200 with null data runs
        // failure, and so does code 500 with data.
        dataBean.isSuccess() -> success()
        else -> failure()
    }
}

/**
 * Extension form of execute, for response.execute({ ... }, { ... }).
 */
@JvmName("executeResponse")
suspend fun <T> ApiResponse<T>.execute(
        success: suspend CoroutineScope.() -> Unit,
        failure: suspend CoroutineScope.() -> Unit
) = execute(this, success, failure)
