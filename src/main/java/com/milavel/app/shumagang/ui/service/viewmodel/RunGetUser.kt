/*
 * Fetches user details on the IO dispatcher, then passes the response to execute together with
 * applyUserData and reportUserFailure.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AiBaoViewModel.runGetUser(uid: String) {
    val result = withContext(Dispatchers.IO) {
        userDetailRequest(uid)
    }
    execute(
        result, { applyUserData(result) },
        { reportUserFailure(result) }
    )
}
