/*
 * Marks an AI video as collected by posting, on the IO dispatcher, a form holding the resource id,
 * the fixed flag value "12", and the current account's user id and token to the news collect
 * endpoint.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean
import com.milavel.base.bean.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

suspend fun AiBaoViewModel.aiBaoVideoCollectRequest(id : String, callback : () -> Unit) {
    val response: ApiResponse<EmptyBean> = withContext(Dispatchers.IO) {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("resId", id)
            .addFormDataPart("flag", "12")
            .addFormDataPart("userId", AccountHelper.userId)
            .addFormDataPart("token", AccountHelper.token)
        HRetrofit.service.newsPagerNewCollect(builder.build())
    }
    // On success only callback runs, so any screen update is left to the caller; failure goes to
    // onFailure tagged TYPE_COLLECT.
    response.execute<EmptyBean>(
        success = {
            callback()
        },
        failure = {
            onFailure(response.msg, response.code, AiBaoViewModel.TYPE_COLLECT)
        }
    )
}
