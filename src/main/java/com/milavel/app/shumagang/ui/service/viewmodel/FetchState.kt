/*
 * Sends aiBaoShow a multipart form holding id, one caller-named field, and the userId and token
 * read from AccountHelper at call time.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean
import okhttp3.MultipartBody

suspend fun fetchState(id: String, key: String, info: String): ApiResponse<EmptyBean> {
    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("id", id)
            .addFormDataPart(key, info)
            .addFormDataPart("userId", AccountHelper.userId)
            .addFormDataPart("token", AccountHelper.token)

    return HRetrofit.service.aiBaoShow(builder.build())
}
