/*
 * Fetches state on Dispatchers.IO, resumes in the caller's context, then gives execute one lambda
 * calling stateSuccess and one calling stateFailure.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AiBaoViewModel.requestState(id: String, key: String, info: String, callback: () -> Unit) {
    val response = withContext(Dispatchers.IO) { fetchState(id, key, info) }

    response.execute({ stateSuccess(response, callback) }, { stateFailure(response) })
}
