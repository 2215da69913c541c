package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.base.bean.ApiResponse

/**
 * Forwards server message and code to onFailure, tagged TYPE_USERINFO.
 */
internal fun AiBaoViewModel.reportUserFailure(result: ApiResponse<UserInfoBean>) {
    onFailure(result.msg, result.code, AiBaoViewModel.TYPE_USERINFO)
}
