/*
 * Posts a comment body, then passes the response to execute along with the success and failure
 * handlers.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

suspend fun AiBaoViewModel.commentUpload(file: MultipartBody) {
    // Only the network call switches to IO; execute and its handlers run back on the caller's
    // dispatcher.
    val result = withContext(Dispatchers.IO) { commentRequest(file) }
    execute(
        result,
        { commentSuccess(result) },
        { commentFailure(result) }
    )
}
