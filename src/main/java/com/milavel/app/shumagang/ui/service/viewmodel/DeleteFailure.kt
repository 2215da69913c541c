package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean

/**
 * Forwards message and code to onFailure, tagged TYPE_DEL.
 */
internal fun AiBaoViewModel.deleteFailure(result: ApiResponse<EmptyBean>) {
    onFailure(result.msg, result.code, AiBaoViewModel.TYPE_DEL)
}
