/*
 * Fetches the update for taskId on Dispatchers.IO, then gives execute one lambda calling
 * updateSuccess and one calling updateFailure.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AiBaoViewModel.requestUpdate(taskId: String, callback: (String) -> Unit) {
    val response = withContext(Dispatchers.IO) { fetchUpdate(taskId) }

    response.execute({ updateSuccess(response, callback) }, { updateFailure(response) })
}
