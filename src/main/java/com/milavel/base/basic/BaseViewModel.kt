/*
 * Runs coroutine work in viewModelScope and turns any thrown exception into a toast, a log line
 * and an ErrorBean posted to mException. onLaunch and launchOnUITryCatch launch on viewModelScope
 * and hand their blocks to tryCatch. tryCatch runs the try block, sends failures to onError and
 * then to the optional catch block, and runs the finally block on every path. onError picks a
 * message and code by exception type and passes them to the overridable onFailure. The id/type
 * integer travels unchanged from the launch call into the ErrorBean, so observers can tell
 * requests to the same endpoint apart.
 */
package com.milavel.base.basic

import android.net.ParseException
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.milavel.base.R
import com.milavel.base.bean.ErrorBean
import com.milavel.base.net.ApiException
import com.milavel.base.utils.SimpleToast
import com.milavel.base.utils.StringResourceHelper
import java.io.NotSerializableException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import retrofit2.HttpException

open class BaseViewModel : ViewModel(), LifecycleEventObserver {

    companion object {
        const val TYPE_DEFAULT = 0
    }

    /**
     * Observed by the UI for failures; each failure sets a new ErrorBean holding the request id
     * and code. It is written with setValue, so writers must be on the main thread, as
     * viewModelScope is.
     */
    val mException = MutableLiveData<ErrorBean>()


    /**
     * Does nothing here; as an override in an open class, subclasses may override it to react to
     * lifecycle events.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

    }

    private fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            block()
        }
    }

    /**
     * Suspends the caller until block finishes on the IO dispatcher; the block's result is
     * discarded.
     */
    suspend fun <T> launchOnIO(block: suspend CoroutineScope.() -> T) {
        withContext(Dispatchers.IO) { block() }
    }

    //================================ Method ================================//
    /**
     * 发起并执行协程
     * @param id        网络请求的类型，请求同一个接口使用不同的id区分
     * @param block     协程块
     */
    fun onLaunch(id: Int = TYPE_DEFAULT, block: suspend CoroutineScope.() -> Unit) {
        // Passes true for manual cancellation handling, so a cancelled job also reaches onError
        // instead of being rethrown.
        launchOnUI {
            tryCatch(block, null, {}, true, id)
        }
    }

    /**
     * 发起并执行协程
     * @param tryBlock      try的协程块
     * @param catchBlock    catch的协程块
     * @param finallyBlock  finally的协程快
     * @param handleCancellationExceptionManually 是否手动处理取消异常
     * @param type      网络请求的类型，请求同一个接口使用不同的type区分
     */
    fun launchOnUITryCatch(tryBlock: suspend CoroutineScope.() -> Unit,
                           catchBlock: suspend CoroutineScope.(Throwable) -> Unit,
                           finallyBlock: suspend CoroutineScope.() -> Unit,
                           handleCancellationExceptionManually: Boolean,
                           type: Int) {
        launchOnUI {
            tryCatch(tryBlock, catchBlock, finallyBlock, handleCancellationExceptionManually, type)
        }
    }


    /**
     * 捕获异常并处理
     * @param tryBlock      try的协程块
     * @param catchBlock    catch的协程块
     * @param finallyBlock  finally的协程快
     * @param handleCancellationExceptionManually 是否手动处理取消异常
     * @param type      网络请求的类型，请求同一个接口使用不同的type区分
     */
    suspend fun tryCatch(tryBlock: suspend CoroutineScope.() -> Unit,
                         catchBlock: (suspend CoroutineScope.(Throwable) -> Unit)?,
                         finallyBlock: suspend CoroutineScope.() -> Unit,
                         handleCancellationExceptionManually: Boolean = false,
                         type: Int) {
        // The inner coroutineScope makes tryBlock wait for every child it launches, so a failure in
        // a child lands in this catch instead of escaping to viewModelScope.
        coroutineScope {
            try {
                // Any exception from tryBlock or its children is caught below, including
                // CancellationException.
                coroutineScope { tryBlock() }
            } catch (e: Throwable) {
                // 取消异常默认继续抛出，除非要求手动处理
                if (e !is CancellationException || handleCancellationExceptionManually) {
                    onError(e, type)
                    // Runs after onError, so mException has already been updated when the caller's
                    // catch block runs.
                    catchBlock?.invoke(this, e)
                } else {
                    // The finally block below still runs before the cancellation propagates.
                    throw e
                }
            } finally {
                // Runs after success, after handled errors and after a rethrown cancellation
                // alike.
                finallyBlock()
            }
        }
    }

    /**
     * 异常处理
     * @param msg   异常信息
     * @param code  接口自定义状态码
     * @param id        网络请求的类型，请求同一个接口使用不同的id区分
     */
    open fun onFailure(msg: String, code: Int, id: Int) {
        // Messages equal to "Job was cancelled" (ignoring case) or ending with the non-null body
        // phrase are only logged and posted, never toasted.
        if(!msg.equals("Job was cancelled", true) && !msg.endsWith("but response body type was declared as non-null")) {
            SimpleToast.show(msg)
        }
        Log.e("onFailure %s", msg)
        // A ConnectException on request type 3 ends here as ErrorBean(3, -1).
        mException.value = ErrorBean(id, code)
    }

    /**
     * 异常处理
     * @param orderSn 订单号
     * @param msg   异常信息
     * @param code  接口自定义状态码
     * @param type      网络请求的类型，请求同一个接口使用不同的type区分
     */
    open fun onFailure(orderSn: String, msg: String, code: Int, type: Int) {
        // Only the cancellation message is suppressed here; unlike the other overload, the
        // non-null body phrase is toasted.
        if(!msg.equals("Job was cancelled", true)) {
            SimpleToast.show(msg)
        }
        Log.e("onFailure %s", msg)
        // onError never calls this overload; subclasses must call it themselves to attach an order
        // number.
        mException.value = ErrorBean(type, code, orderSn)
    }

    /**
     * 请求接口异常
     * @param t 异常信息
     * @param type  网络请求的类型，请求同一个接口使用不同的type区分
     */
    internal fun onError(t: Throwable, type: Int) {
        // Only ApiException supplies its own code; every other branch reports -1. The network
        // branches name distinct exception classes, so the branch order does not decide which one
        // matches.
        when (t) {
            is ApiException -> {
                onFailure(t.msg, t.mErrorCode, type)
            }
            is HttpException -> {
                // Uses the HTTP status message, not the response body.
                onFailure(t.message(), -1, type)
            }
            is JsonParseException, is JSONException, is JsonSyntaxException, is JsonSerializer<*>,
            is NotSerializableException, is ParseException -> {
                // An exception without a message logs its own description instead.
                val msg = t.message ?: t.toString()
                Log.e("BaseViewModel", msg)
                onFailure(StringResourceHelper.getString(R.string.error_json_parse_failed), -1, type)
            }
            is ClassCastException -> {
                onFailure(StringResourceHelper.getString(R.string.error_type_conversion), -1, type)
            }
            is ConnectException -> {
                onFailure(StringResourceHelper.getString(R.string.error_connection_failed), -1, type)
            }
            is SSLHandshakeException -> {
                onFailure(StringResourceHelper.getString(R.string.error_certificate_verify), -1, type)
            }
            is SocketTimeoutException -> {
                onFailure(StringResourceHelper.getString(R.string.error_connection_timeout), -1, type)
            }
            is UnknownHostException -> {
                onFailure(StringResourceHelper.getString(R.string.error_network_disconnected), -1, type)
            }
            else -> {
                // Falls back to a generic string when the exception has no message.
                val msg = t.message ?: StringResourceHelper.getString(R.string.error_unknown)
                onFailure(msg, -1, type)
            }
        }
    }
}
