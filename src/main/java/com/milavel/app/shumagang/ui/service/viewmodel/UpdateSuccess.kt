/*
 * Passes the response's vedioUrl to callback; when vedioUrl is null, callback is never called.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.ui.service.bean.AiBaoVideoAddBean
import com.milavel.base.bean.ApiResponse

suspend fun updateSuccess(response: ApiResponse<AiBaoVideoAddBean>, callback: (String) -> Unit) {
    response.data.vedioUrl?.let { callback(it) }
}
