/*
 * Builds the text-to-video request as a multipart form and posts it; as a suspend function it runs
 * on whatever dispatcher the caller chooses.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.base.bean.ApiResponse
import okhttp3.MultipartBody

/**
 * Sends the text-to-video task form: uid of the logged-in user, question and size.
 */
internal suspend fun aiBaoVideoAddResult(question: String, size: String): ApiResponse<AiBaoVideoAddBean> {
    // uid is read from AccountHelper when the form is built, at the time of each call.
    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("uid", AccountHelper.userId)
            .addFormDataPart("question", question)
            .addFormDataPart("size", size)
    return HRetrofit.service.aiBaoVideoAdd(builder.build())
}
