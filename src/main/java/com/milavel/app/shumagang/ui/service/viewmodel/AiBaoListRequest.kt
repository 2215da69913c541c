/*
 * Sends one list-page request as a multipart form built from the view model's mPage, flag and
 * filter fields, and returns the server's ApiResponse as is.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.bean.ApiResponse

import okhttp3.MultipartBody

internal suspend fun AiBaoViewModel.aiBaoListRequest(): ApiResponse<List<AiBaoBean>> {
    val part = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("currentPage", "$mPage")
        .addFormDataPart("userId", AccountHelper.userId)
        .addFormDataPart("flag", flag)
    // Only the exact string "1" adds isCenter, isShow and token; any other value sends uId
    // instead.
    if (isCenter == "1") {
        part.addFormDataPart("isCenter", isCenter)
            .addFormDataPart("isShow", isShow)
            .addFormDataPart("token", AccountHelper.token)
    } else {
        part.addFormDataPart("uId", uid)
    }
    return HRetrofit.service.aiBaoList(part.build())
}
