/*
 * Requests one user's details by uid alone, with no form body and no token, and returns the
 * ApiResponse.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.service.bean.UserInfoBean
import com.milavel.base.bean.ApiResponse

//用户详情
internal suspend fun userDetailRequest(uid: String): ApiResponse<UserInfoBean> {
    return HRetrofit.service.userDetail(uid)
}
