/*
 * Builds a form holding the record id and the current account's user id and token, then posts it
 * to the delete endpoint.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean

import okhttp3.MultipartBody

internal suspend fun deleteRequest(id: String): ApiResponse<EmptyBean> {
    val requestData = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("id", id)
        .addFormDataPart("userId", AccountHelper.getUserId())
        .addFormDataPart("token", AccountHelper.getToken())
    // The response is returned unchecked; deleteRecord decides which handler runs.
    return HRetrofit.service.aiBaoDel(requestData.build())
}
