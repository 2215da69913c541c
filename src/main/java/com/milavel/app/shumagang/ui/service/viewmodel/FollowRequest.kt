/*
 * Posts a follow action for one resource through the collect endpoint, with flag "21" and
 * AccountHelper's userId and token.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean

import okhttp3.MultipartBody

//关注接口
internal suspend fun followRequest(id: String): ApiResponse<EmptyBean> {
    val part = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("resId", id)
        .addFormDataPart("flag", "21")
        .addFormDataPart("userId", AccountHelper.userId)
        .addFormDataPart("token", AccountHelper.token)
        .build()
    // The response is returned as is, and callers decide whether it succeeded or failed.
    return HRetrofit.service.newsPagerNewCollect(part)
}
