/*
 * Sends a multipart form request for id and flag on Dispatchers.IO, then hands the response to
 * execute.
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

suspend fun requestZan(
    id: String,
    flag: String,
    callback: () -> Unit,
    viewModel: AiBaoViewModel
) {
    // withContext returns the service result, so execute below runs back in the caller's coroutine
    // context.
    val response: ApiResponse<EmptyBean> = withContext(Dispatchers.IO) {
        // userId and token are read from AccountHelper each time the form is built, reflecting the
        // current account.
        HRetrofit.service.newsPagerNewCollect(
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("resId", id)
                .addFormDataPart("flag", flag)
                .addFormDataPart("userId", AccountHelper.userId)
                .addFormDataPart("token", AccountHelper.token).build()
        )
    }
    // Two handlers go to execute: one calls callback(), the other passes the response to
    // viewModel's zanFailure.
    response.execute({ callback() }, { viewModel.zanFailure(response) })
}
