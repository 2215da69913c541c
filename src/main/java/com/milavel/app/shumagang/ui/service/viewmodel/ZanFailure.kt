package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean

/**
 * Forwards message and code to onFailure, tagged TYPE_ZAN.
 */
suspend fun AiBaoViewModel.zanFailure(response: ApiResponse<EmptyBean>) {
    onFailure(response.msg, response.code, AiBaoViewModel.TYPE_ZAN)
}
