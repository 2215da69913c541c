/*
 * Runs followRequest on the IO dispatcher, then hands the result to execute with followSuccess and
 * followFailure on the caller's context.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AiBaoViewModel.runFollow(id: String, callback: () -> Unit) {
    val result = withContext(Dispatchers.IO) {
        followRequest(id)
    }
    execute(
        result, { followSuccess(callback) },
        { followFailure(result) }
    )
}
