package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * 详情
 */
suspend fun AiBaoViewModel.aiBaoDetail(id: String, mIsCenter: String) {
    // The request is built and sent on the IO dispatcher; the LiveData write below runs after
    // withContext returns, back on the caller's context.
    val response = withContext(Dispatchers.IO) {
        val params = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", id)
                .addFormDataPart("isCenter", mIsCenter)
                .build()
        return@withContext HRetrofit.service.aiBaoDetail(params)
    }
    // Failures are reported with tag TYPE_DETAIL, which tells them apart from the other AiBao
    // requests sharing onFailure.
    execute(response, {
        detailData.value = response.data
    }, {
        onFailure(response.msg, response.code, AiBaoViewModel.TYPE_DETAIL)
    })
}
