/*
 * Copies the user-detail response payload into the view model's userData field.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.base.bean.ApiResponse

internal fun AiBaoViewModel.applyUserData(result: ApiResponse<UserInfoBean>) {
    userData.value = result.data
}
