package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.base.bean.ApiResponse

/**
 * Forwards message and code to onFailure, tagged with 11 for this request.
 */
suspend fun AiBaoViewModel.updateFailure(response: ApiResponse<AiBaoVideoAddBean>) {
    onFailure(response.msg, response.code, 11)
}
