/*
 * Re-submits an AI video request by id: a multipart form is sent on the IO dispatcher, then
 * success toasts the server message and stores the returned data in addVideoData, while failure
 * reports through onFailure tagged TYPE_ADD.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.base.bean.execute
import com.milavel.base.utils.kotlin.ToastUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

suspend fun AiBaoViewModel.aiBaoVideoAddAgainRequest(id : String) {
    val response = withContext(Dispatchers.IO) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("id", id)
        HRetrofit.service.aiBaoVideoAddAgain(builder.build())
    }
    // This runs after withContext returns, so the response is handled back on the caller's
    // context.
    response.execute<AiBaoVideoAddBean>(
        success = {
            ToastUtil.show(response.msg)
            addVideoData.value = response.data
        },
        failure = {
            onFailure(response.msg, response.code, AiBaoViewModel.TYPE_ADD)
        }
    )
}
