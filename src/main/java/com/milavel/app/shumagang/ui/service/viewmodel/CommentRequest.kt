/*
 * Sends a prebuilt multipart body to the comment-add endpoint and returns the response without
 * inspecting it.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean

import okhttp3.MultipartBody

internal suspend fun commentRequest(file: MultipartBody): ApiResponse<EmptyBean> {
    return HRetrofit.service.commentAdd(file)
}
