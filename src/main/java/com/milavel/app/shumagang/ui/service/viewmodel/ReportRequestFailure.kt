/*
 * Forwards a failed list response's message and code to onFailure with type 0.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.bean.ApiResponse

internal fun AiBaoViewModel.reportRequestFailure(result: ApiResponse<List<AiBaoBean>>) {
    onFailure(result.msg, result.code, 0)
}
