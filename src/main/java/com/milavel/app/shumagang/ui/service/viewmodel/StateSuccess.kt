/*
 * Shows response.msg as a toast, then invokes callback with no arguments.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean
import com.milavel.base.utils.kotlin.ToastUtil

suspend fun stateSuccess(response: ApiResponse<EmptyBean>, callback: () -> Unit) {
    ToastUtil.show(response.msg)
    callback()
}
