package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean

/**
 * Forwards message and code to onFailure, tagged TYPE_STATE.
 */
suspend fun AiBaoViewModel.stateFailure(response: ApiResponse<EmptyBean>) {
    onFailure(response.msg, response.code, AiBaoViewModel.TYPE_STATE)
}
