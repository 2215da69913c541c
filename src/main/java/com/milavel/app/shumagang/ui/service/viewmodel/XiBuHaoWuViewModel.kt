/*
 * Loads five kinds of data for this screen from `HRetrofit.service` and publishes each result in
 * its own LiveData field. Every public method follows the same path: it starts through `onLaunch`
 * with its request type constant, and runs the network call inside `withContext(Dispatchers.IO)`.
 * It then hands the response to `execute`, which either stores `response.data` in the matching
 * LiveData or passes the server's msg and code to `onFailure` with the same type constant. The
 * methods share no state other than these fields and can be called in any order.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import androidx.lifecycle.MutableLiveData
import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.course.bean.Job
import com.milavel.app.shumagang.ui.service.bean.ActionBean
import com.milavel.app.shumagang.ui.service.bean.ActionHomeBean
import com.milavel.app.shumagang.ui.service.bean.LotteryBean
import com.milavel.app.shumagang.ui.service.bean.XiBuHaoWuBean
import com.milavel.base.basic.BaseViewModel
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class XiBuHaoWuViewModel : BaseViewModel() {
    val indexData = MutableLiveData<XiBuHaoWuBean>()
    val actionData = MutableLiveData<ActionHomeBean>()
    val detailData = MutableLiveData<ActionBean>()
    val themeDetailData = MutableLiveData<Job>()
    val lotteryData = MutableLiveData<LotteryBean>()

    /**
     * Each constant is used by exactly one method, for both `onLaunch` and `onFailure`, so a
     * failure's type identifies which request produced it.
     */
    companion object {
        const val TYPE_INDEX = 1
        const val TYPE_LIST = 2
        const val TYPE_DETAIL = 3
        const val TYPE_THEME_DETAIL = 4
        const val TYPE_LOTTERY = 5
    }

    fun xiBuHaoWu() {
        onLaunch(TYPE_INDEX) {
            // The service call runs on the IO dispatcher, and its response is returned to the
            // enclosing coroutine, where the LiveData is assigned.
            val response = withContext(Dispatchers.IO) {
                HRetrofit.service.xiBuHaoWu()
            }
            // The first lambda runs on success and the second on failure, so a failed call leaves
            // the LiveData's previous value unchanged.
            response.execute({
                indexData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_INDEX)
            })
        }
    }

    fun actionList() {
        onLaunch(TYPE_LIST) {
            val response = withContext(Dispatchers.IO) {
                // Both form fields are fixed, so `currentPage` "1" means only the first page is
                // ever requested.
                val body = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("flag", "14")
                        .addFormDataPart("currentPage", "1")
                        .build()
                HRetrofit.service.actionList(body)
            }
            response.execute({
                actionData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_LIST)
            })
        }
    }

    fun actionDetail(id: String) {
        onLaunch(TYPE_DETAIL) {
            val response = withContext(Dispatchers.IO) {
                val body = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("id", id)
                        .build()
                HRetrofit.service.actionDetail(body)
            }
            response.execute({
                detailData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_DETAIL)
            })
        }
    }

    fun lottery() {
        onLaunch(TYPE_LOTTERY) {
            val response = withContext(Dispatchers.IO) {
                val body = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("userId", AccountHelper.userId)
                        .addFormDataPart("token", AccountHelper.token)
                        .build()
                HRetrofit.service.lottery(body)
            }
            response.execute({
                lotteryData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_LOTTERY)
            })
        }
    }

    fun themeDetail(id: String) {
        onLaunch(TYPE_THEME_DETAIL) {
            val response = withContext(Dispatchers.IO) {
                // Unlike `actionDetail`, the id is passed directly instead of being wrapped in a
                // multipart form body.
                HRetrofit.service.jobDetail(id)
            }
            response.execute({
                themeDetailData.value = response.data
            }, {
                onFailure(response.msg, response.code, TYPE_THEME_DETAIL)
            })
        }
    }
}
