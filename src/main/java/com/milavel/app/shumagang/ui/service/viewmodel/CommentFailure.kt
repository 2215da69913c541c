package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean

/**
 * Forwards message and code to onFailure, tagged 10 for comment failures.
 */
internal fun AiBaoViewModel.commentFailure(result: ApiResponse<EmptyBean>) {
    onFailure(result.msg, result.code, 10)
}
