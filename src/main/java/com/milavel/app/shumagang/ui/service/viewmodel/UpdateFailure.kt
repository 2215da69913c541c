package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.base.bean.ApiResponse

/**
 * Forwards message and code to onFailure, tagged TYPE_UPDATE.
 */
suspend fun AiBaoViewModel.updateFailure(response: ApiResponse<AiBaoVideoAddBean>) {
    onFailure(response.msg, response.code, AiBaoViewModel.TYPE_UPDATE)
}
