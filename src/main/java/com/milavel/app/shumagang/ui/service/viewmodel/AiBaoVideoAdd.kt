package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.base.AccountHelper
import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.bean.execute
import com.milavel.base.utils.kotlin.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * 文生视频提交内容
 * @param question 提问文字
 * @param size 生成尺寸
 */
suspend fun AiBaoViewModel.aiBaoVideoAdd(question: String, size: String) {
    // The user id is read from AccountHelper when the form is built, so it is whoever is logged in
    // at submit time.
    val response = withContext(Dispatchers.IO) {
        val params = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", AccountHelper.userId)
                .addFormDataPart("question", question)
                .addFormDataPart("size", size)
                .build()
        return@withContext HRetrofit.service.aiBaoVideoAdd(params)
    }
    execute(response, {
        // On success the server message is shown before addVideoData is set; failures are tagged
        // TYPE_ADD.
        ToastUtil.show(response.msg)
        addVideoData.value = response.data
    }, {
        onFailure(response.msg, response.code, AiBaoViewModel.TYPE_ADD)
    })
}
