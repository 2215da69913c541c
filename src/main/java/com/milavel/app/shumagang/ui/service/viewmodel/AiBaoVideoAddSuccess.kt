package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.base.bean.ApiResponse
import com.milavel.base.utils.kotlin.ToastUtil

/**
 * Shows the server message, then publishes the new task to addVideoData.
 */
internal fun AiBaoViewModel.aiBaoVideoAddSuccess(result: ApiResponse<AiBaoVideoAddBean>) {
    // The toast is shown before observers of addVideoData run.
    ToastUtil.show(result.msg)
    addVideoData.value = result.data
}
