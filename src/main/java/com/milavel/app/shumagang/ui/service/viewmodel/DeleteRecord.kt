package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.execute

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The callback runs only on success; failures go to onFailure with tag TYPE_DEL.
 */
suspend fun AiBaoViewModel.deleteRecord(id: String, callback: () -> Unit) {
    val result = withContext(Dispatchers.IO) { deleteRequest(id) }
    execute(
        result,
        { deleteSuccess(callback) },
        { deleteFailure(result) }
    )
}
