/*
 * Posts a one-part multipart form carrying only taskId to aiBaoUpdate; unlike fetchState, it
 * attaches no userId or token.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.base.bean.ApiResponse
import okhttp3.MultipartBody

suspend fun fetchUpdate(taskId: String): ApiResponse<AiBaoVideoAddBean> {
    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("taskId", taskId)
    return HRetrofit.service.aiBaoUpdate(builder.build())
}
