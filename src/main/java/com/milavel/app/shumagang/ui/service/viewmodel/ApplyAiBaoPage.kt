/*
 * Publishes a fetched list page, flags the end of the list and advances mPage for the next
 * aiBaoListRequest.
 */
package com.milavel.app.shumagang.ui.service.viewmodel

import com.milavel.app.shumagang.ui.service.bean.AiBaoBean
import com.milavel.base.bean.ApiResponse
import com.milavel.base.bean.ErrorBean

internal fun AiBaoViewModel.applyAiBaoPage(isMore: Boolean, result: ApiResponse<List<AiBaoBean>>) {
    if (isMore) {
        moreData.value = result.data
    } else {
        refreshData.value = result.data
    }
    // For example, 12 items marks no more data, but exactly 20 does not.
    if (result.data.size < 20) {
        noMoreData.value = ErrorBean(0, 0)
    }
    mPage++
    completeData.value = ErrorBean(0, 0)
}
