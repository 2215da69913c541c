package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.base.bean.ApiResponse

/**
 * Forwards message and code to onFailure, tagged TYPE_ADD.
 */
internal fun AiBaoViewModel.aiBaoVideoAddFailure(result: ApiResponse<AiBaoVideoAddBean>) {
    // TYPE_ADD lets mException observers tell this failure apart from other requests.
    onFailure(result.msg, result.code, AiBaoViewModel.TYPE_ADD)
}
