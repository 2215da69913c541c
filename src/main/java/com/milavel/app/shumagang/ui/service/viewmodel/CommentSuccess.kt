/*
 * Copies the payload of a response into the view model's commentData.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.EmptyBean

internal fun AiBaoViewModel.commentSuccess(result: ApiResponse<EmptyBean>) {
    commentData.value = result.data
}
