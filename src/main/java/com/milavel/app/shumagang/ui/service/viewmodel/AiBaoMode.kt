package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取模式列表
 */
suspend fun AiBaoViewModel.aiBaoMode() {
    val response = withContext(Dispatchers.IO) {
        // The mode list comes from the shared common-types endpoint with type "24"; failures use
        // tag TYPE_MODE.
        return@withContext HRetrofit.service.getCommonTypes("24")
    }
    execute(response, {
        modeData.value = response.data
    }, {
        onFailure(response.msg, response.code, AiBaoViewModel.TYPE_MODE)
    })
}
