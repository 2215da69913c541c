/*
 * Sends the question and size through aiBaoVideoAddResult on the IO dispatcher, then hands the
 * response to aiBaoVideoAddSuccess or aiBaoVideoAddFailure according to execute's outcome.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun AiBaoViewModel.aiBaoVideoAddRequest(question : String, size : String) {
    val response = withContext(Dispatchers.IO) {
        aiBaoVideoAddResult(question, size)
    }
    response.execute(
        success = {
            aiBaoVideoAddSuccess(response)
        },
        failure = {
            aiBaoVideoAddFailure(response)
        }
    )
}
