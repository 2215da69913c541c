/*
 * Answers every list request, whether first page or more, by setting completeData to ErrorBean(0,
 * 0) without loading any Business items.
 */
package com.milavel.app.shumagang.ui.business.viewmodel

import com.milavel.app.shumagang.ui.business.bean.Business
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean

class BusinessListViewModel : SBaseListViewModel<Business>() {
    override fun request(isMore: Boolean) {
        completeData.value = ErrorBean(0, 0)
    }
}
