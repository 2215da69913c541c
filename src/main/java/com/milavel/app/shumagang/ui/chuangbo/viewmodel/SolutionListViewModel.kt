/*
 * Paged, searchable solution list. setParams records the search text and triggers a refresh.
 * request posts the text and mPage as a multipart form on the IO dispatcher, then publishes the
 * page to refreshData or moreData and signals completion through completeData.
 */
package com.milavel.app.shumagang.ui.chuangbo.viewmodel

import com.milavel.app.shumagang.net.HRetrofit
import com.milavel.app.shumagang.ui.chuangbo.bean.SolutionList
import com.milavel.base.viewmodel.SBaseListViewModel
import com.milavel.base.bean.ErrorBean
import com.milavel.base.bean.execute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

//解决方案列表
class SolutionListViewModel : SBaseListViewModel<SolutionList>() {

    private var mQuery = ""

    /**
     * Stores the search text and reloads from the first page when it changed.
     */
    fun setParams(query: String) {
        // mQuery starts empty, so a first call with empty text loads nothing; only a change of
        // text reloads.
        if (query == mQuery) return
        mQuery = query
        onRefreshing()
    }

    override fun request(isMore: Boolean) {
        onLaunch(TYPE_DEFAULT) {
            val result = withContext(Dispatchers.IO) {
                HRetrofit.service.getSolutionList(
                    MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("title", mQuery)
                        .addFormDataPart("currentPage", mPage.toString())
                        .build()
                )
            }
            execute(result, {
                if (isMore) moreData.value = result.data
                else refreshData.value = result.data
                // fewer than a full page means the list is exhausted
                if (result.data.size < 20) noMoreData.value = ErrorBean(0, 0)
                // Only the success block advances mPage, so after a failed request the next one
                // asks for the same page. A page of exactly 20 rows does not post noMoreData; the
                // following request, returning fewer, does.
                mPage++
                completeData.value = ErrorBean(0, 0)
            }, {
                onFailure(result.msg, result.code, TYPE_DEFAULT)
            })
        }
    }
}
