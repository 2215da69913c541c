package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean

/**
 * Forwards message and code to onFailure, tagged with 5 for this request.
 */
suspend fun AiBaoViewModel.stateFailure(response: ApiResponse<EmptyBean>) {
    onFailure(response.msg, response.code, 5)
}
